/*
 * Data holder for an advertisement record. Its fields are boxed, so each value can be null when
 * unset, and its setters return this so that several can be chained in one expression, e.g. new
 * AdvList().setId(5L).setOrder(1).
 */
package com.milelix.tongshi.entity;

public class AdvList
{
    /**
     * Boxed types default to null rather than 0; unboxing a getter result into a primitive, e.g.
     * int t = getAdvType(), throws NullPointerException when the field was never set.
     */
    private Long    id;
    private String  advId;
    private Integer advType;
    private Integer position;
    private Integer state;
    private Integer section;
    private Integer actionType;
    private Integer flag;
    private Integer groupId;
    /**
     * desc, btnText and mediaUrl are stored without validation, and an empty string stays distinct
     * from null.
     */
    private String  desc;
    private String  btnText;
    private String  mediaUrl;
    private String  actionParam1;
    private String  actionParam2;
    /**
     * order is stored as given; nothing here sorts records or enforces uniqueness among the order,
     * position or section values.
     */
    private Integer order;

    public Long getId()
    {
        return id;
    }

    /**
     * Each setter stores the value as given, null included, and returns this same instance rather
     * than a copy.
     */
    public AdvList setId(Long id)
    {
        this.id = id;
        return this;
    }

    public String getAdvId()
    {
        return advId;
    }

    public AdvList setAdvId(String advId)
    {
        this.advId = advId;
        return this;
    }

    public Integer getAdvType()
    {
        return advType;
    }

    public AdvList setAdvType(Integer advType)
    {
        this.advType = advType;
        return this;
    }

    public Integer getPosition()
    {
        return position;
    }

    public AdvList setPosition(Integer position)
    {
        this.position = position;
        return this;
    }

    public Integer getState()
    {
        return state;
    }

    public AdvList setState(Integer state)
    {
        this.state = state;
        return this;
    }

    public Integer getSection()
    {
        return section;
    }

    public AdvList setSection(Integer section)
    {
        this.section = section;
        return this;
    }

    public Integer getActionType()
    {
        return actionType;
    }

    public AdvList setActionType(Integer actionType)
    {
        this.actionType = actionType;
        return this;
    }

    public Integer getFlag()
    {
        return flag;
    }

    public AdvList setFlag(Integer flag)
    {
        this.flag = flag;
        return this;
    }

    public Integer getGroupId()
    {
        return groupId;
    }

    public AdvList setGroupId(Integer groupId)
    {
        this.groupId = groupId;
        return this;
    }

    public String getDesc()
    {
        return desc;
    }

    public AdvList setDesc(String desc)
    {
        this.desc = desc;
        return this;
    }

    public String getBtnText()
    {
        return btnText;
    }

    public AdvList setBtnText(String btnText)
    {
        this.btnText = btnText;
        return this;
    }

    public String getMediaUrl()
    {
        return mediaUrl;
    }

    public AdvList setMediaUrl(String mediaUrl)
    {
        this.mediaUrl = mediaUrl;
        return this;
    }

    public String getActionParam1()
    {
        return actionParam1;
    }

    public AdvList setActionParam1(String actionParam1)
    {
        this.actionParam1 = actionParam1;
        return this;
    }

    public String getActionParam2()
    {
        return actionParam2;
    }

    public AdvList setActionParam2(String actionParam2)
    {
        this.actionParam2 = actionParam2;
        return this;
    }

    public Integer getOrder()
    {
        return order;
    }

    public AdvList setOrder(Integer order)
    {
        this.order = order;
        return this;
    }
}
