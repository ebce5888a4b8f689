/*
 * Holds one advertisement as a Post subtype, adding ad fields and a list of grouped ads that is
 * not stored. Every accessor reads or writes its field directly with no checks, so any boxed field
 * may be null.
 */
package com.cyroria.tongshi.entity;

import com.milelix.tongshi.entity.AdvList;

import java.util.List;

/**
 * Entity mapped to table "ADV".
 */
public class Adv extends Post {

    /**
     * advPostId and advId are separate string ids; nothing in this class links them, so callers
     * must set both.
     */
    private String advPostId;
    private String advId;
    private Integer advType;
    private String desc;
    private String btnText;
    private String mediaUrl;
    private Integer position;
    private Integer section;
    /**
     * Names an action that the two string parameters below go with; this class does not read or
     * check the value.
     */
    private Integer actionType;
    private String actionParam1;
    private String actionParam2;
    /**
     * Named order, so it clashes with the SQL keyword ORDER; only the mapping code decides how
     * that is handled.
     */
    private Integer order;

    /** Not stored: the ads shown together at this ad's position (see PostManager.groupByAdvList). */
    private List<AdvList> subAdvs;


    public String getAdvPostId() {
        return advPostId;
    }

    public void setAdvPostId(String advPostId) {
        this.advPostId = advPostId;
    }

    public String getAdvId() {
        return advId;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public Integer getAdvType() {
        return advType;
    }

    public void setAdvType(Integer advType) {
        this.advType = advType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getSection() {
        return section;
    }

    public void setSection(Integer section) {
        this.section = section;
    }

    public Integer getActionType() {
        return actionType;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }

    public String getActionParam1() {
        return actionParam1;
    }

    public void setActionParam1(String actionParam1) {
        this.actionParam1 = actionParam1;
    }

    public String getActionParam2() {
        return actionParam2;
    }

    public void setActionParam2(String actionParam2) {
        this.actionParam2 = actionParam2;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    /**
     * Returns the same list reference that was set, not a copy, so changes made through it are
     * seen by this ad.
     */
    public List<AdvList> getSubAdvs() {
        return subAdvs;
    }

    public void setSubAdvs(List<AdvList> subAdvs) {
        this.subAdvs = subAdvs;
    }
}
