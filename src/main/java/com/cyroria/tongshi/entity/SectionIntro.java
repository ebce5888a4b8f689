/*
 * Carries summary figures for the section named by sectionId: the group it belongs to, the latest
 * post's text and totals of posts and comments. All fields are boxed or references, so the
 * no-argument constructor leaves every value null and callers must check before unboxing a total.
 * There is no logic beyond constructors and accessors.
 */
package com.cyroria.tongshi.entity;

public class SectionIntro {

    private Long sectionId;
    /**
     * Capitalized field name; getGroupId and setGroupId read and write it.
     */
    private Integer GroupId;
    private String lastPostContent;
    private Integer totalPostCount;
    private Integer totalCommentCount;

    public SectionIntro() {
    }

    public SectionIntro(Long sectionId) {
        this.sectionId = sectionId;
    }

    public SectionIntro(Long sectionId, Integer GroupId, String lastPostContent, Integer totalPostCount, Integer totalCommentCount) {
        this.sectionId = sectionId;
        this.GroupId = GroupId;
        this.lastPostContent = lastPostContent;
        this.totalPostCount = totalPostCount;
        this.totalCommentCount = totalCommentCount;
    }

    public Long getSectionId() {
        return sectionId;
    }

    public void setSectionId(Long sectionId) {
        this.sectionId = sectionId;
    }

    public Integer getGroupId() {
        return GroupId;
    }

    public void setGroupId(Integer GroupId) {
        this.GroupId = GroupId;
    }

    public String getLastPostContent() {
        return lastPostContent;
    }

    public void setLastPostContent(String lastPostContent) {
        this.lastPostContent = lastPostContent;
    }

    public Integer getTotalPostCount() {
        return totalPostCount;
    }

    public void setTotalPostCount(Integer totalPostCount) {
        this.totalPostCount = totalPostCount;
    }

    public Integer getTotalCommentCount() {
        return totalCommentCount;
    }

    public void setTotalCommentCount(Integer totalCommentCount) {
        this.totalCommentCount = totalCommentCount;
    }

}
