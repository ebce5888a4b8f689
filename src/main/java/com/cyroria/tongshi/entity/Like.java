/*
 * Holds one Serializable like record: what was liked (post, target id and target type), who liked
 * it and when, plus text fields for the liked content, floor and comment sender. All fields are
 * stored without checks or derived values.
 */
package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "LIKE".
 */
public class Like implements java.io.Serializable {

    private Long id;
    private String postId;
    /**
     * targetId and targetType together identify the liked item; this class does not check that
     * they agree with postId.
     */
    private String targetId;
    private Integer targetType;
    /**
     * liker is an Integer while likeTime is a Long; the class does not convert either one.
     */
    private Integer liker;
    private Long likeTime;
    private String content;
    /**
     * floor is kept as a String, so any ordering or numeric comparison needs parsing by the
     * caller.
     */
    private String floor;
    private String commentSender;

    public Like() {
    }

    /**
     * Sets only id; every other field stays null.
     */
    public Like(Long id) {
        this.id = id;
    }

    /**
     * Nine values are assigned in field order; postId, targetId, content, floor and commentSender
     * are all Strings, so swapped arguments still compile.
     */
    public Like(Long id, String postId, String targetId, Integer targetType, Integer liker, Long likeTime, String content, String floor, String commentSender) {
        this.id = id;
        this.postId = postId;
        this.targetId = targetId;
        this.targetType = targetType;
        this.liker = liker;
        this.likeTime = likeTime;
        this.content = content;
        this.floor = floor;
        this.commentSender = commentSender;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Integer getTargetType() {
        return targetType;
    }

    public void setTargetType(Integer targetType) {
        this.targetType = targetType;
    }

    public Integer getLiker() {
        return liker;
    }

    public void setLiker(Integer liker) {
        this.liker = liker;
    }

    public Long getLikeTime() {
        return likeTime;
    }

    public void setLikeTime(Long likeTime) {
        this.likeTime = likeTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getCommentSender() {
        return commentSender;
    }

    public void setCommentSender(String commentSender) {
        this.commentSender = commentSender;
    }

}
