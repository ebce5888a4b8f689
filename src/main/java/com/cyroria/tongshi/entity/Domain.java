/*
 * Holds one domain row: a Long id, the domain string, group and company names, and several int
 * codes and times. It is Serializable, so instances can be passed as Java-serialized objects, and
 * its fields are plain values with no relations.
 */
package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "DOMAIN".
 */
public class Domain implements java.io.Serializable {

    private Long domainId;
    private String domain;
    /**
     * Primitive int fields default to 0 when the no-arg or id-only constructor is used, so a
     * stored 0 cannot be told apart from "never set".
     */
    private int groupId;
    private String companyName;
    private String description;
    private String groupName;
    /**
     * state and both verify method fields are stored as plain ints; this class gives no meaning to
     * their values and performs no range check.
     */
    private int state;
    private int verifyMethod;
    private int defaultVerifyMethod;
    /**
     * addTime and lastModifyTime are ints, so any time value stored here must fit in 32 bits.
     */
    private int addTime;
    private int lastModifyTime;

    public Domain() {
    }

    /**
     * Only domainId is set; the String fields stay null and the int fields stay 0.
     */
    public Domain(Long domainId) {
        this.domainId = domainId;
    }

    /**
     * All eleven values are assigned in field order, with six adjacent int parameters, so a
     * swapped argument is not caught at compile time.
     */
    public Domain(Long domainId, String domain, int groupId, String companyName, String description, String groupName, int state, int verifyMethod, int defaultVerifyMethod, int addTime, int lastModifyTime) {
        this.domainId = domainId;
        this.domain = domain;
        this.groupId = groupId;
        this.companyName = companyName;
        this.description = description;
        this.groupName = groupName;
        this.state = state;
        this.verifyMethod = verifyMethod;
        this.defaultVerifyMethod = defaultVerifyMethod;
        this.addTime = addTime;
        this.lastModifyTime = lastModifyTime;
    }

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getVerifyMethod() {
        return verifyMethod;
    }

    public void setVerifyMethod(int verifyMethod) {
        this.verifyMethod = verifyMethod;
    }

    public int getDefaultVerifyMethod() {
        return defaultVerifyMethod;
    }

    public void setDefaultVerifyMethod(int defaultVerifyMethod) {
        this.defaultVerifyMethod = defaultVerifyMethod;
    }

    public int getAddTime() {
        return addTime;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public int getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(int lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

}
