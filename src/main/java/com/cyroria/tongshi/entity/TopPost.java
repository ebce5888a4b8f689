/*
 * Extends Post with a second String id and eleven further fields; it declares no constructor, so
 * only the implicit no-argument one exists and every added field starts null until its setter
 * runs. Everything Post holds is inherited, so one object carries the post and these extra values
 * together.
 */
package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "TOP_POST".
 */
public class TopPost extends Post {

    /**
     * A String, while tp_id is a Long; the two are separate fields and neither is derived from the
     * other here.
     */
    private String topPostId;
    private Long tp_id;
    private String tp_desc;
    private Integer tp_state;
    /**
     * Stored beside two String parameters, tp_actionParam1 and tp_actionParam2; nothing in this
     * class links or checks them against the type.
     */
    private Integer tp_actionType;
    private String tp_actionParam1;
    private String tp_actionParam2;
    private Integer tp_flag;
    private Integer tp_plate;
    /**
     * Integer like tp_flag and tp_state, so a missing value is null, not 0; unboxing it without a
     * check throws a NullPointerException.
     */
    private Integer tp_isread;
    private String tag_url;


    public String getTopPostId() {
        return topPostId;
    }

    public void setTopPostId(String topPostId) {
        this.topPostId = topPostId;
    }

    public Long getTp_id() {
        return tp_id;
    }

    public void setTp_id(Long tp_id) {
        this.tp_id = tp_id;
    }

    public String getTp_desc() {
        return tp_desc;
    }

    public void setTp_desc(String tp_desc) {
        this.tp_desc = tp_desc;
    }

    public Integer getTp_state() {
        return tp_state;
    }

    public void setTp_state(Integer tp_state) {
        this.tp_state = tp_state;
    }

    public Integer getTp_actionType() {
        return tp_actionType;
    }

    public void setTp_actionType(Integer tp_actionType) {
        this.tp_actionType = tp_actionType;
    }

    public String getTp_actionParam1() {
        return tp_actionParam1;
    }

    public void setTp_actionParam1(String tp_actionParam1) {
        this.tp_actionParam1 = tp_actionParam1;
    }

    public String getTp_actionParam2() {
        return tp_actionParam2;
    }

    public void setTp_actionParam2(String tp_actionParam2) {
        this.tp_actionParam2 = tp_actionParam2;
    }

    public Integer getTp_flag() {
        return tp_flag;
    }

    public void setTp_flag(Integer tp_flag) {
        this.tp_flag = tp_flag;
    }

    public Integer getTp_plate() {
        return tp_plate;
    }

    public void setTp_plate(Integer tp_plate) {
        this.tp_plate = tp_plate;
    }

    public Integer getTp_isread() {
        return tp_isread;
    }

    public void setTp_isread(Integer tp_isread) {
        this.tp_isread = tp_isread;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

}
