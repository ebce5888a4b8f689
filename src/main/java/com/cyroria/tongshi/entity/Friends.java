/*
 * Holds one row describing a user in a friends list: uid key, nickname, group and job title names,
 * a message, and several integer codes. All fields are boxed or String, so each can be null, and
 * the class only stores values.
 */
package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "FRIENDS".
 */
public class Friends {

    private Long uid;
    private String nickname;
    private Integer state;
    private Integer titleId;
    private Integer messagePushState;
    /**
     * modifyLeftTimes is stored as given; this class neither decrements it nor stops it going
     * negative.
     */
    private Integer modifyLeftTimes;
    /**
     * isFriend is an Integer, not a Boolean, so callers compare against numeric codes and must
     * handle null.
     */
    private Integer isFriend;
    private String groupname;
    private String jobtitle;
    private String message;

    public Friends() {
    }

    /**
     * Sets only uid; every other field stays null.
     */
    public Friends(Long uid) {
        this.uid = uid;
    }

    /**
     * Ten values are assigned in field order; titleId, messagePushState, modifyLeftTimes and
     * isFriend are adjacent Integers, so a swapped argument is not caught at compile time.
     */
    public Friends(Long uid, String nickname, Integer state, Integer titleId, Integer messagePushState, Integer modifyLeftTimes, Integer isFriend, String groupname, String jobtitle, String message) {
        this.uid = uid;
        this.nickname = nickname;
        this.state = state;
        this.titleId = titleId;
        this.messagePushState = messagePushState;
        this.modifyLeftTimes = modifyLeftTimes;
        this.isFriend = isFriend;
        this.groupname = groupname;
        this.jobtitle = jobtitle;
        this.message = message;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getTitleId() {
        return titleId;
    }

    public void setTitleId(Integer titleId) {
        this.titleId = titleId;
    }

    public Integer getMessagePushState() {
        return messagePushState;
    }

    public void setMessagePushState(Integer messagePushState) {
        this.messagePushState = messagePushState;
    }

    public Integer getModifyLeftTimes() {
        return modifyLeftTimes;
    }

    public void setModifyLeftTimes(Integer modifyLeftTimes) {
        this.modifyLeftTimes = modifyLeftTimes;
    }

    public Integer getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(Integer isFriend) {
        this.isFriend = isFriend;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
