/*
 * Links a group to a section with ordering, post counts and a red-point flag. It lazily loads the
 * related Section through a greenDAO DaoSession that the DAO layer attaches. getSection caches the
 * loaded Section along with the key it was loaded for, and reloads when sectionId changes.
 * setSection keeps the object, sectionId and cached key in step. Equality and hashing depend on
 * groupSectionId alone.
 */
package com.cyroria.tongshi.entity;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "GROUP_SECTION".
 */
public class GroupSection {

    private String groupSectionId;
    private Integer groupId;
    private Long sectionId;
    private Integer order;
    private Integer totalPostCount;
    private Integer curPostCount;
    private Boolean hasRedPoint;
    private String lastPostContent;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached Section; valid only while section__resolvedKey equals sectionId.
     */
    private Section section;
    /**
     * Key the cached section was loaded for; null means nothing has been resolved yet.
     */
    private Long section__resolvedKey;


    public GroupSection() {
    }

    public GroupSection(String groupSectionId) {
        this.groupSectionId = groupSectionId;
    }

    public GroupSection(String groupSectionId, Integer groupId, Long sectionId, Integer order, Integer totalPostCount, Integer curPostCount, Boolean hasRedPoint, String lastPostContent) {
        this.groupSectionId = groupSectionId;
        this.groupId = groupId;
        this.sectionId = sectionId;
        this.order = order;
        this.totalPostCount = totalPostCount;
        this.curPostCount = curPostCount;
        this.hasRedPoint = hasRedPoint;
        this.lastPostContent = lastPostContent;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Without this call, getSection throws instead of loading from the database.
        this.daoSession = daoSession;
    }

    public String getGroupSectionId() {
        return groupSectionId;
    }

    public void setGroupSectionId(String groupSectionId) {
        this.groupSectionId = groupSectionId;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Long getSectionId() {
        return sectionId;
    }

    public void setSectionId(Long sectionId) {
        this.sectionId = sectionId;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getTotalPostCount() {
        return totalPostCount;
    }

    public void setTotalPostCount(Integer totalPostCount) {
        this.totalPostCount = totalPostCount;
    }

    public Integer getCurPostCount() {
        return curPostCount;
    }

    public void setCurPostCount(Integer curPostCount) {
        this.curPostCount = curPostCount;
    }

    public Boolean getHasRedPoint() {
        return hasRedPoint;
    }

    public void setHasRedPoint(Boolean hasRedPoint) {
        this.hasRedPoint = hasRedPoint;
    }

    public String getLastPostContent() {
        return lastPostContent;
    }

    public void setLastPostContent(String lastPostContent) {
        this.lastPostContent = lastPostContent;
    }

    /** To-one relationship, resolved on first access. */
    public Section getSection() {
        // Reads sectionId once into a local so the check, the load and the cache update all use
        // the same key.
        Long __key = this.sectionId;
        // Reloads when nothing is cached or sectionId changed since the last load. For example,
        // after a load for key 5, setSectionId(7) makes the keys differ, so the next call loads
        // section 7.
        if (section__resolvedKey == null || !section__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The database load runs outside the lock; only the two assignments below are guarded,
            // so the cached object and its key are always updated together.
            SectionDao targetDao = daoSession.getSectionDao();
            Section sectionNew = targetDao.load(__key);
            synchronized (this) {
                section = sectionNew;
            	section__resolvedKey = __key;
            }
        }
        return section;
    }

    public void setSection(Section section) {
        synchronized (this) {
            this.section = section;
            // Takes the key from the given section so that getSectionId matches the relation;
            // passing null clears both the object and sectionId.
            sectionId = section == null ? null : section.getSectionId();
            // Recording the key here makes the next getSection return this object without going
            // back to the DAO.
            section__resolvedKey = sectionId;
        }
    }

    /** Two group sections are equal when they have the same groupSectionId. */
    @Override
    public boolean equals(Object o) {
        // Any non-GroupSection, including null, is unequal; two instances with null ids are equal.
        if (o instanceof GroupSection) {
            String otherId = ((GroupSection) o).getGroupSectionId();
            return groupSectionId == null ? otherId == null : groupSectionId.equals(otherId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only groupSectionId so it agrees with equals; a null id hashes to 0.
        return groupSectionId == null ? 0 : groupSectionId.hashCode();
    }
}
