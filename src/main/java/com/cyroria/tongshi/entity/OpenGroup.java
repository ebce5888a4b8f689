/*
 * Holds one OPEN_GROUP row as a Long group id and a group name; nothing is validated, so either
 * field may stay null, and the id-only constructor leaves the name null until setGroupName is
 * called.
 */
package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "OPEN_GROUP".
 */
public class OpenGroup {

    private Long groupId;
    private String groupName;

    public OpenGroup() {
    }

    public OpenGroup(Long groupId) {
        this.groupId = groupId;
    }

    public OpenGroup(Long groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

}
