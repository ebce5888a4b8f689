/*
 * Holds a section's configuration as a plain serializable value: ids, display order, name and
 * description, input hints, contact and page texts, and a flag bit set. The dispXxx methods and
 * canSend each test one bit of flag and return whether it is set; the two SECTION_FLAG constants
 * name bits 0x1 and 0x2, which none of those methods test. Nothing here touches a database, so
 * instances are filled only through the constructors and setters.
 */
package com.cyroria.tongshi.entity;

import java.io.Serializable;

//板块

public class Section implements Serializable
{

    public static final int SECTION_FLAG_ANONYMOUS = 0x1; // 标志，该版块支持匿名
    public static final int SECTION_FLAG_TITLE_REQUIRED = 0x2; // 标志，该版块发帖子必须有标题

    private Long sectionId; // 版块ID
    private Integer areaId; // 区ID
    private Integer order; // 显示的序号
    private String name; // 版块名称
    private String description; // 描述信息
    private String titleHint; // 标题输入框提示信息
    private String contentHint; // 内容输入框提示信息
    private Integer flag; // 标志
    private Integer defaultCursorPos; // 默认光标位置
    private String imageHint; // 图片提示
    private String iconUrl; // 板块头像icon
    /**
     * Primitive int, so it reads 0 rather than null until set, unlike the boxed fields beside it.
     */
    private int groupId; // 群组ID
    private Boolean isNewPost; // 是否有新贴子
    private String headerIconUrl; // 头像地址
    private String phoneNumber; // 电话号
    private String bookPageUrl; // 书签的网址
    private String bookPageTip; // 页面提示
    private String noCommentTip; // 没有评论时提示

    /**
     * Leaves every boxed and reference field null and groupId 0; the flag helpers throw on
     * unboxing until setFlag is called.
     */
    public Section()
    {
    }

    public Section(Long sectionId)
    {
        this.sectionId = sectionId;
    }

    /**
     * Assigns all eighteen fields in declaration order.
     */
    public Section(Long sectionId, Integer areaId, Integer order, String name,
                   String description, String titleHint, String contentHint, Integer flag,
                   Integer defaultCursorPos, String imageHint, String iconUrl, int groupId,
                   Boolean isNewPost, String headerIconUrl, String phoneNumber,
                   String bookPageUrl, String bookPageTip, String noCommentTip) {
        this.sectionId = sectionId;
        this.areaId = areaId;
        this.order = order;
        this.name = name;
        this.description = description;
        this.titleHint = titleHint;
        this.contentHint = contentHint;
        this.flag = flag;
        this.defaultCursorPos = defaultCursorPos;
        this.imageHint = imageHint;
        this.iconUrl = iconUrl;
        this.groupId = groupId;
        this.isNewPost = isNewPost;
        this.headerIconUrl = headerIconUrl;
        this.phoneNumber = phoneNumber;
        this.bookPageUrl = bookPageUrl;
        this.bookPageTip = bookPageTip;
        this.noCommentTip = noCommentTip;
    }

    public Long getSectionId()
    {
        return sectionId;
    }

    public void setSectionId(Long sectionId)
    {
        this.sectionId = sectionId;
    }

    public Integer getAreaId()
    {
        return areaId;
    }

    public void setAreaId(Integer areaId)
    {
        this.areaId = areaId;
    }

    public Integer getOrder()
    {
        return order;
    }

    public void setOrder(Integer order)
    {
        this.order = order;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getTitleHint()
    {
        return titleHint;
    }

    public void setTitleHint(String titleHint)
    {
        this.titleHint = titleHint;
    }

    public String getContentHint()
    {
        return contentHint;
    }

    public void setContentHint(String contentHint)
    {
        this.contentHint = contentHint;
    }

    public Integer getFlag()
    {
        return flag;
    }

    public void setFlag(Integer flag)
    {
        this.flag = flag;
    }

    public Integer getDefaultCursorPos()
    {
        return defaultCursorPos;
    }

    public void setDefaultCursorPos(Integer defaultCursorPos)
    {
        this.defaultCursorPos = defaultCursorPos;
    }

    public String getImageHint()
    {
        return imageHint;
    }

    public void setImageHint(String imageHint)
    {
        this.imageHint = imageHint;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    public int getGroupId()
    {
        return groupId;
    }

    public void setGroupId(int groupId)
    {
        this.groupId = groupId;
    }

    public Boolean getIsNewPost()
    {
        return isNewPost;
    }

    public void setIsNewPost(Boolean isNewPost)
    {
        this.isNewPost = isNewPost;
    }

    public String getHeaderIconUrl()
    {
        return headerIconUrl;
    }

    public void setHeaderIconUrl(String headerIconUrl)
    {
        this.headerIconUrl = headerIconUrl;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public String getBookPageUrl()
    {
        return bookPageUrl;
    }

    public void setBookPageUrl(String bookPageUrl)
    {
        this.bookPageUrl = bookPageUrl;
    }

    public String getBookPageTip()
    {
        return bookPageTip;
    }

    public void setBookPageTip(String bookPageTip)
    {
        this.bookPageTip = bookPageTip;
    }

    public String getNoCommentTip()
    {
        return noCommentTip;
    }

    public void setNoCommentTip(String noCommentTip)
    {
        this.noCommentTip = noCommentTip;
    }

    public boolean dispHeader()
    {
        // getFlag() is unboxed, so flag must be non-null; each helper below tests one independent
        // bit, e.g. flag 0x24 makes this and canSend true and all the others false.
        return (getFlag() & 0x04) != 0;
    }

    public boolean dispCallUs()
    {
        return (getFlag() & 0x08) != 0;
    }

    public boolean dispCallBack()
    {
        return (getFlag() & 0x10) != 0;
    }

    public boolean canSend()
    {
        // Tests bit 0x20 of flag; since bits are independent, this can be true while every display
        // bit is clear.
        return (getFlag() & 0x20) != 0;
    }

    public boolean dispCompanyName()
    {
        return (getFlag() & 0x40) != 0;
    }

    public boolean dispImg()
    {
        return (getFlag() & 0x80) != 0;
    }

    public boolean dispFloor()
    {
        // Tests 0x1000, a higher bit than the 0x100 and 0x200 checked by the two time helpers
        // below, so flag 0x300 turns both of those on but leaves this false.
        return (getFlag() & 0x1000) != 0;
    }

    public boolean dispPostTime()
    {
        return (getFlag() & 0x100) != 0;
    }

    public boolean dispCommentTime()
    {
        return (getFlag() & 0x200) != 0;
    }
}
