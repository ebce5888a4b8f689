/*
 * Holds one TAG row: a Long tag id, a Long target id and a description, set through the
 * constructors or setters; it is Serializable, so it can be written with Java serialization.
 */
package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "TAG".
 */
public class Tag implements java.io.Serializable {

    /**
     * Fields must remain serializable types for Tag to serialize; Long and String both are.
     */
    private Long tagId;
    private Long targetId;
    private String description;

    public Tag() {
    }

    public Tag(Long tagId) {
        this.tagId = tagId;
    }

    public Tag(Long tagId, Long targetId, String description) {
        this.tagId = tagId;
        this.targetId = targetId;
        this.description = description;
    }

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
