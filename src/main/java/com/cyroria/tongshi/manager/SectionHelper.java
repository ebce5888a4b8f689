/*
 * Maintains per-group section rows (GroupSection) in the database, keyed by a "groupId_sectionId"
 * string, and answers queries about them. A single instance, created lazily through the Nested
 * holder, owns the two DAO fields, and each method that uses a DAO fills it from DatabaseManager
 * while it is still null. Server GroupNewPost entries are merged in by insertOrReplaceInfo, which
 * tracks post totals, and by insertOrReplaceRed, which raises red points. updateCurPostCount and
 * clearSectionRed later adjust those marks on a background DatabaseTask. Rows are matched only
 * through the generateGSId overloads, so all of them must build the same key.
 */
package com.cyroria.tongshi.manager;

import com.cyroria.tongshi.entity.GroupSection;
import com.cyroria.tongshi.entity.GroupSectionDao;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.Section;
import com.cyroria.tongshi.entity.SectionDao;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.utils.LogUtils;
import com.milelix.tongshi.entity.GroupNewPost;

import java.util.List;

public class SectionHelper {

    private SectionDao mDao;
    private GroupSectionDao mGSDao;

    /**
     * Private, so the only instance is the one held by Nested.
     */
    private SectionHelper() {
        initDao();
    }

    /**
     * Fetches each DAO only while its field is null, so it is cheap to call at the top of every
     * method.
     */
    public void initDao() {
        if (mDao == null) {
            mDao = DatabaseManager.getSectionDao();
        }
        if (mGSDao == null) {
            mGSDao = DatabaseManager.getGroupSectionDao();
        }
    }

    public static SectionHelper getInstance() {
        return Nested.instance;
    }

    // Removes stored group sections that are missing from a non-empty response list
    public void deleteNotIn(List<GroupSection> rspGroupSection) {
        // Response membership is decided by List.contains, that is, by GroupSection.equals.
        initDao();
        if (!rspGroupSection.isEmpty()) {
            List<GroupSection> sectionList = mGSDao.loadAll();
            for (GroupSection groupSection : sectionList) {
                if (!rspGroupSection.contains(groupSection)) {
                    mGSDao.delete(groupSection);
                    LogUtils.d("update groupSection del id:" + groupSection.getGroupSectionId());
                }
            }
        }
    }

    public Section loadSection(Post post) {
        initDao();
        // The post's plate value is the Section primary key; a null plate makes longValue throw.
        return mDao.load(post.getPlate().longValue());
    }

    public List<GroupSection> getSectionList(int groupId) {
        if (mGSDao == null) {
            mGSDao = DatabaseManager.getGroupSectionDao();
        }
        assert mGSDao != null;
        return mGSDao.queryBuilder().where(GroupSectionDao.Properties.GroupId.eq(groupId))
                .orderAsc(GroupSectionDao.Properties.Order).list();
    }

    public List<GroupSection> getSectionListHasRed(int groupId) {
        if (mGSDao == null) {
            mGSDao = DatabaseManager.getGroupSectionDao();
        }
        assert mGSDao != null;
        return mGSDao.queryBuilder().where(GroupSectionDao.Properties.GroupId.eq(groupId),
                GroupSectionDao.Properties.HasRedPoint.eq(true))
                .orderAsc(GroupSectionDao.Properties.Order).list();
    }

    /**
     * Runs on a DatabaseTask, so the row changes after this returns; copying the total into the
     * current count leaves no gap between them. A missing row is ignored.
     */
    public void updateCurPostCount(final Section section) {
        new DatabaseTask() {
            @Override
            public void run() {
                if (mGSDao == null) {
                    mGSDao = DatabaseManager.getGroupSectionDao();
                }
                assert mGSDao != null;
                GroupSection load = mGSDao.load(generateGSId(section));
                if (load != null) {
                    load.setCurPostCount(load.getTotalPostCount());
                    mGSDao.update(load);
                }
            }
        }.execute();
    }


    /**
     * Also asynchronous; it stores whatever redPoint is passed, true or false, and blanks the
     * stored last post content.
     */
    public void clearSectionRed(final Section section, final boolean redPoint) {
        new DatabaseTask() {
            @Override
            public void run() {
                if (mGSDao == null) {
                    mGSDao = DatabaseManager.getGroupSectionDao();
                }
                assert mGSDao != null;
                GroupSection load = mGSDao.load(generateGSId(section));
                if (load != null) {
                    load.setHasRedPoint(redPoint);
                    load.setLastPostContent("");
                    mGSDao.update(load);
                }
            }
        }.execute();
    }

    /**
     * Example: group 5, section 12 gives "5_12"; the GroupNewPost and Post overloads build the
     * same form from plant and plate, which must carry the section id for lookups to match.
     */
    public String generateGSId(Section section) {
        return section.getGroupId() + "_" + section.getSectionId();
    }

    public String generateGSId(GroupNewPost newPost) {
        return newPost.groupId + "_" + newPost.plant;
    }

    public String generateGSId(Post post) {
        return post.getGroupId() + "_" + post.getPlate();
    }

    public GroupSection loadGroupSection(Section section) {
        if (mGSDao == null) {
            mGSDao = DatabaseManager.getGroupSectionDao();
        }
        assert mGSDao != null;
        return mGSDao.load(generateGSId(section));
    }

    public void insertOrReplace(GroupSection groupSection) {
        if (mGSDao == null) {
            mGSDao = DatabaseManager.getGroupSectionDao();
        }
        assert mGSDao != null;
        mGSDao.insertOrReplace(groupSection);
    }

    public void insertOrReplaceInTx(List<GroupSection> groupSections) {
        if (mGSDao == null) {
            mGSDao = DatabaseManager.getGroupSectionDao();
        }
        assert mGSDao != null;
        // Every existing row is deleted first, so rows absent from groupSections disappear and an
        // empty list just clears the table.
        mGSDao.deleteAll();
        if (!groupSections.isEmpty()) {
            mGSDao.insertOrReplaceInTx(groupSections);
        }
    }

    /**
     * Merges entries for one group only and skips the rest. Returns how many rows were created or
     * had a zero total. Example: a stored row with total 5 and current 5 that receives postCount 8
     * gets total 8 but keeps current 5, a gap of 3; a stored row with total 0 gets both set to 8
     * and is counted. Existing rows keep their last post content here.
     */
    public int insertOrReplaceInfo(List<GroupNewPost> rspGroupInfoBeans, int groupId) {
        if (mGSDao == null) {
            mGSDao = DatabaseManager.getGroupSectionDao();
        }
        assert mGSDao != null;
        int createNew = 0;
        for (GroupNewPost info : rspGroupInfoBeans) {
            if (info.groupId == groupId) {
                GroupSection load = mGSDao.load(generateGSId(info));
                if (load == null) {
                    load = new GroupSection(generateGSId(info));
                    load.setGroupId(info.groupId);
                    load.setSectionId((long) info.plant);
                    load.setTotalPostCount(info.postCount);
                    load.setCurPostCount(info.postCount);
                    load.setLastPostContent(info.lastPostContent);
                    load.setHasRedPoint(false);
                    createNew++;
                } else {
                    if (load.getTotalPostCount() == 0) {
                        load.setTotalPostCount(info.postCount);
                        load.setCurPostCount(info.postCount);
                        createNew++;
                    } else {
                        load.setTotalPostCount(info.postCount);
                    }
                }
                mGSDao.insertOrReplace(load);
            }
        }
        return createNew;
    }

    /**
     * Like insertOrReplaceInfo, but existing rows get the latest content and a red point while
     * their counts stay untouched; only newly created rows, which start without a red point, are
     * counted.
     */
    public int insertOrReplaceRed(List<GroupNewPost> rspGroupInfoBeans, int groupId) {
        if (mGSDao == null) {
            mGSDao = DatabaseManager.getGroupSectionDao();
        }
        assert mGSDao != null;
        int createNew = 0;
        for (GroupNewPost info : rspGroupInfoBeans) {
            if (info.groupId == groupId) {
                GroupSection load = mGSDao.load(generateGSId(info));
                if (load == null) {
                    load = new GroupSection(generateGSId(info));
                    load.setGroupId(info.groupId);
                    load.setSectionId((long) info.plant);
                    load.setTotalPostCount(info.postCount);
                    load.setCurPostCount(info.postCount);
                    load.setLastPostContent(info.lastPostContent);
                    load.setHasRedPoint(false);
                    createNew++;
                } else {
                    load.setLastPostContent(info.lastPostContent);
                    load.setHasRedPoint(true);//红点
                }
                mGSDao.insertOrReplace(load);
            }
        }
        return createNew;
    }

    /**
     * Holder class: the JVM initializes it, and so builds the instance, on the first getInstance
     * call, and class initialization runs once even under concurrent first calls.
     */
    static class Nested {
        private static SectionHelper instance = new SectionHelper();
    }
}
