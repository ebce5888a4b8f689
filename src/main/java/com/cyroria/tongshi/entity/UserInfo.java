/*
 * Holds a user's profile and login data for a USER_INFO row, including the open id and access
 * token, and derives two display texts from the nickname and title name. It is Serializable, so
 * every field, the token included, goes wherever an instance is serialized. The two text methods
 * never return null: they fall back to a fixed default name when the nickname is null or empty.
 */
package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "USER_INFO".
 */
public class UserInfo implements java.io.Serializable {

    private Long uid;
    private String nickname;
    private String avatar;
    private String openId;
    private String accessToken;
    private Integer state;
    private Integer domainId;
    private String groupName;
    /**
     * An Integer here while Title.titleId is a Long, so matching the two needs a conversion.
     */
    private Integer titleId;
    private String titleName;
    /**
     * Not used by getNicknameAndJob, which appends titleName instead.
     */
    private String jobTitle;
    /**
     * Integer flags such as isFriend, messagePushState and pushFlag are null when unset, so
     * unboxing them needs a null check first.
     */
    private Integer isFriend;
    private Integer messagePushState;
    private Integer modifyLeftTimes;
    private Integer pushFlag;
    /**
     * Boolean objects, not primitives: null, true and false are three distinct states, and using
     * one directly in a condition throws on null.
     */
    private Boolean isSlave;
    private Boolean verified;
    private String verifyInfo;

    /**
     * Leaves every field null, so both text methods return the default name until a nickname is
     * set.
     */
    public UserInfo() {
    }

    public UserInfo(Long uid) {
        this.uid = uid;
    }

    /**
     * Arguments follow the field declaration order; several Integers sit next to each other, so a
     * swapped pair still compiles.
     */
    public UserInfo(Long uid, String nickname, String avatar, String openId, String accessToken, Integer state, Integer domainId, String groupName, Integer titleId, String titleName, String jobTitle, Integer isFriend, Integer messagePushState, Integer modifyLeftTimes, Integer pushFlag, Boolean isSlave, Boolean verified, String verifyInfo) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.openId = openId;
        this.accessToken = accessToken;
        this.state = state;
        this.domainId = domainId;
        this.groupName = groupName;
        this.titleId = titleId;
        this.titleName = titleName;
        this.jobTitle = jobTitle;
        this.isFriend = isFriend;
        this.messagePushState = messagePushState;
        this.modifyLeftTimes = modifyLeftTimes;
        this.pushFlag = pushFlag;
        this.isSlave = isSlave;
        this.verified = verified;
        this.verifyInfo = verifyInfo;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getDomainId() {
        return domainId;
    }

    public void setDomainId(Integer domainId) {
        this.domainId = domainId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getTitleId() {
        return titleId;
    }

    public void setTitleId(Integer titleId) {
        this.titleId = titleId;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public Integer getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(Integer isFriend) {
        this.isFriend = isFriend;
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

    public Integer getPushFlag() {
        return pushFlag;
    }

    public void setPushFlag(Integer pushFlag) {
        this.pushFlag = pushFlag;
    }

    public Boolean getIsSlave() {
        return isSlave;
    }

    public void setIsSlave(Boolean isSlave) {
        this.isSlave = isSlave;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public String getVerifyInfo() {
        return verifyInfo;
    }

    public void setVerifyInfo(String verifyInfo) {
        this.verifyInfo = verifyInfo;
    }

    /** The nickname, or the default user name while none is set. */
    public String getNicknameText() {
        // Null and an empty string both count as unset; a nickname of only spaces is returned as
        // it is.
        if (nickname == null || nickname.length() == 0) {
            return "同事APP用户";
        }
        return nickname;
    }

    /** The nickname text followed by the job title, when the user has one. */
    public String getNicknameAndJob() {
        // Same test on titleName; e.g. nickname null and titleName "Engineer" give the default
        // name, then " · ", then "Engineer", while an empty titleName returns the nickname text
        // alone.
        if (titleName == null || titleName.length() == 0) {
            return getNicknameText();
        }
        return getNicknameText() + " · " + titleName;
    }
}
