/*
 * Mutable holder for a POST_FLOW row: a String key, the String id of a post and four Integer
 * values, each filled by the six-argument constructor in declaration order or by its own setter.
 */
package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "POST_FLOW".
 */
public class PostFlow {

    private String pk;
    private String postId;
    /**
     * Integer, unlike the Long groupId of OpenGroup, so a value passed between the two needs a
     * conversion.
     */
    private Integer groupid;
    private Integer flow;
    private Integer strategy;
    private Integer position;

    public PostFlow() {
    }

    /**
     * Sets only the key; postId and the four Integer fields stay null until their setters run.
     */
    public PostFlow(String pk) {
        this.pk = pk;
    }

    public PostFlow(String pk, String postId, Integer groupid, Integer flow, Integer strategy, Integer position) {
        this.pk = pk;
        this.postId = postId;
        this.groupid = groupid;
        this.flow = flow;
        this.strategy = strategy;
        this.position = position;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public Integer getGroupid() {
        return groupid;
    }

    public void setGroupid(Integer groupid) {
        this.groupid = groupid;
    }

    public Integer getFlow() {
        return flow;
    }

    public void setFlow(Integer flow) {
        this.flow = flow;
    }

    public Integer getStrategy() {
        return strategy;
    }

    public void setStrategy(Integer strategy) {
        this.strategy = strategy;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

}
