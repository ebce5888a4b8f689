package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "JOB_TITLE".
 */
public class JobTitle implements java.io.Serializable {

    /** A state value of the title: the title was deleted and is no longer offered. */
    public static final int TITLE_STATE_DELETE = 2;

    private Long type;
    private String typeName;
    private Integer state;

    public JobTitle() {
    }

    public JobTitle(Long type) {
        this.type = type;
    }

    public JobTitle(Long type, String typeName, Integer state) {
        this.type = type;
        this.typeName = typeName;
        this.state = state;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

}
