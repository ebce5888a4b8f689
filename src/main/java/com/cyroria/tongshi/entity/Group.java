/*
 * Holds one group row: a Long id, a type code, title and content text, a resource id, a state and
 * a new-item count, all stored without checks.
 */
package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "GROUP".
 */
public class Group {

    private Long id;
    private Integer type;
    private String title;
    private String content;
    private Integer groupResourceId;
    private Integer state;
    /**
     * newCount is stored as given; nothing here increments or clears it.
     */
    private Integer newCount;

    public Group() {
    }

    /**
     * Sets only the id, leaving the other fields null.
     */
    public Group(Long id) {
        this.id = id;
    }

    /**
     * Seven values are assigned in field order; type, groupResourceId, state and newCount are all
     * Integers, so a wrong order still compiles.
     */
    public Group(Long id, Integer type, String title, String content, Integer groupResourceId, Integer state, Integer newCount) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.content = content;
        this.groupResourceId = groupResourceId;
        this.state = state;
        this.newCount = newCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getGroupResourceId() {
        return groupResourceId;
    }

    public void setGroupResourceId(Integer groupResourceId) {
        this.groupResourceId = groupResourceId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getNewCount() {
        return newCount;
    }

    public void setNewCount(Integer newCount) {
        this.newCount = newCount;
    }

}
