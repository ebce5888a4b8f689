/*
 * Holds one content type row, keyed by a Long type, with a name, description and two integer codes
 * (flag and state) that this class only stores.
 */
package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "CONTENT_TYPE_INFO".
 */
public class ContentTypeInfo {

    private Long type;
    private String name;
    private String desc;
    private Integer flag;
    private Integer state;

    public ContentTypeInfo() {
    }

    /**
     * Sets only the key; every other field stays null until its setter is called.
     */
    public ContentTypeInfo(Long type) {
        this.type = type;
    }

    /**
     * Arguments follow field order, so swapping flag and state compiles but stores the values in
     * the wrong fields.
     */
    public ContentTypeInfo(Long type, String name, String desc, Integer flag, Integer state) {
        this.type = type;
        this.name = name;
        this.desc = desc;
        this.flag = flag;
        this.state = state;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

}
