/*
 * Holds one POST_TAG row: its own Long id, the String id of a post and a Long tag id, set through
 * the constructors or setters with no checks.
 */
package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "POST_TAG".
 */
public class PostTag {

    private Long id;
    private String postId;
    /**
     * Same Long type as Tag.tagId, so the two compare without conversion.
     */
    private Long tagId;

    public PostTag() {
    }

    public PostTag(Long id) {
        this.id = id;
    }

    public PostTag(Long id, String postId, Long tagId) {
        this.id = id;
        this.postId = postId;
        this.tagId = tagId;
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

    public Long getTagId() {
        return tagId;
    }

    public void setTagId(Long tagId) {
        this.tagId = tagId;
    }

}
