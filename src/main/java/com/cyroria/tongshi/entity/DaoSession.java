/*
 * Holds one working set of the entity DAOs over a single SQLiteDatabase, built from the DaoConfig
 * map a DaoMaster prepared. For each DAO the constructor copies the config and gives the copy its
 * own identity scope of the requested type. It then builds the DAO on that copy with this session
 * as owner, and registers it under its entity class so the base class's generic entity methods can
 * find it. Because the scopes live on the copies, each session caches entities apart from any
 * other session on the same master. clear empties those caches, and the getters return the DAOs
 * built once in the constructor.
 */
package com.cyroria.tongshi.entity;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each carries this session's identity scope,
     * which clear later empties.
     */
    private final DaoConfig jobTitleDaoConfig;
    private final DaoConfig titleDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig groupDaoConfig;
    private final DaoConfig openGroupDaoConfig;
    private final DaoConfig domainDaoConfig;
    private final DaoConfig postDaoConfig;
    private final DaoConfig commentDaoConfig;
    private final DaoConfig myPostDaoConfig;
    private final DaoConfig myPostNewCommentDaoConfig;
    private final DaoConfig postFlowDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig sessionDaoConfig;
    private final DaoConfig sectionAreaDaoConfig;
    private final DaoConfig sectionIntroDaoConfig;
    private final DaoConfig sectionDaoConfig;
    private final DaoConfig groupSectionDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig postTagDaoConfig;
    private final DaoConfig advDaoConfig;
    private final DaoConfig topPostDaoConfig;
    private final DaoConfig friendsDaoConfig;
    private final DaoConfig mediaDaoConfig;
    private final DaoConfig likeDaoConfig;
    private final DaoConfig verifyRecordDaoConfig;
    private final DaoConfig contentTypeInfoDaoConfig;

    /**
     * Created once in the constructor and returned unchanged by the getters, so every caller
     * holding this session shares one DAO and its cache.
     */
    private final JobTitleDao jobTitleDao;
    private final TitleDao titleDao;
    private final UserInfoDao userInfoDao;
    private final UserDao userDao;
    private final GroupDao groupDao;
    private final OpenGroupDao openGroupDao;
    private final DomainDao domainDao;
    private final PostDao postDao;
    private final CommentDao commentDao;
    private final MyPostDao myPostDao;
    private final MyPostNewCommentDao myPostNewCommentDao;
    private final PostFlowDao postFlowDao;
    private final MessageDao messageDao;
    private final SessionDao sessionDao;
    private final SectionAreaDao sectionAreaDao;
    private final SectionIntroDao sectionIntroDao;
    private final SectionDao sectionDao;
    private final GroupSectionDao groupSectionDao;
    private final TagDao tagDao;
    private final PostTagDao postTagDao;
    private final AdvDao advDao;
    private final TopPostDao topPostDao;
    private final FriendsDao friendsDao;
    private final MediaDao mediaDao;
    private final LikeDao likeDao;
    private final VerifyRecordDao verifyRecordDao;
    private final ContentTypeInfoDao contentTypeInfoDao;

    /**
     * daoConfigMap needs an entry for every DAO class used below, which DaoMaster's constructor
     * supplies; type is applied to all of them alike. The map is only read through get and its
     * configs are cloned before any change, so one master can back many sessions.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps db and sets up the entity-class map that registerDao fills below.
        super(db);

        // clone gives this session its own DaoConfig, so the scope set on the next line does not
        // land on the master's shared config and does not leak into other sessions built from the
        // same map.
        jobTitleDaoConfig = daoConfigMap.get(JobTitleDao.class).clone();
        // With IdentityScopeType.Session this attaches an empty cache keyed by primary key; with
        // None the copy gets no scope.
        jobTitleDaoConfig.initIdentityScope(type);

        titleDaoConfig = daoConfigMap.get(TitleDao.class).clone();
        titleDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        groupDaoConfig = daoConfigMap.get(GroupDao.class).clone();
        groupDaoConfig.initIdentityScope(type);

        openGroupDaoConfig = daoConfigMap.get(OpenGroupDao.class).clone();
        openGroupDaoConfig.initIdentityScope(type);

        domainDaoConfig = daoConfigMap.get(DomainDao.class).clone();
        domainDaoConfig.initIdentityScope(type);

        postDaoConfig = daoConfigMap.get(PostDao.class).clone();
        postDaoConfig.initIdentityScope(type);

        commentDaoConfig = daoConfigMap.get(CommentDao.class).clone();
        commentDaoConfig.initIdentityScope(type);

        myPostDaoConfig = daoConfigMap.get(MyPostDao.class).clone();
        myPostDaoConfig.initIdentityScope(type);

        myPostNewCommentDaoConfig = daoConfigMap.get(MyPostNewCommentDao.class).clone();
        myPostNewCommentDaoConfig.initIdentityScope(type);

        postFlowDaoConfig = daoConfigMap.get(PostFlowDao.class).clone();
        postFlowDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        sessionDaoConfig = daoConfigMap.get(SessionDao.class).clone();
        sessionDaoConfig.initIdentityScope(type);

        sectionAreaDaoConfig = daoConfigMap.get(SectionAreaDao.class).clone();
        sectionAreaDaoConfig.initIdentityScope(type);

        sectionIntroDaoConfig = daoConfigMap.get(SectionIntroDao.class).clone();
        sectionIntroDaoConfig.initIdentityScope(type);

        sectionDaoConfig = daoConfigMap.get(SectionDao.class).clone();
        sectionDaoConfig.initIdentityScope(type);

        groupSectionDaoConfig = daoConfigMap.get(GroupSectionDao.class).clone();
        groupSectionDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        postTagDaoConfig = daoConfigMap.get(PostTagDao.class).clone();
        postTagDaoConfig.initIdentityScope(type);

        advDaoConfig = daoConfigMap.get(AdvDao.class).clone();
        advDaoConfig.initIdentityScope(type);

        topPostDaoConfig = daoConfigMap.get(TopPostDao.class).clone();
        topPostDaoConfig.initIdentityScope(type);

        friendsDaoConfig = daoConfigMap.get(FriendsDao.class).clone();
        friendsDaoConfig.initIdentityScope(type);

        mediaDaoConfig = daoConfigMap.get(MediaDao.class).clone();
        mediaDaoConfig.initIdentityScope(type);

        likeDaoConfig = daoConfigMap.get(LikeDao.class).clone();
        likeDaoConfig.initIdentityScope(type);

        verifyRecordDaoConfig = daoConfigMap.get(VerifyRecordDao.class).clone();
        verifyRecordDaoConfig.initIdentityScope(type);

        contentTypeInfoDaoConfig = daoConfigMap.get(ContentTypeInfoDao.class).clone();
        contentTypeInfoDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is cloned and scoped, since each DAO takes its
        // config, scope included, when constructed; passing this ties the DAO to this session.
        jobTitleDao = new JobTitleDao(jobTitleDaoConfig, this);
        titleDao = new TitleDao(titleDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        groupDao = new GroupDao(groupDaoConfig, this);
        openGroupDao = new OpenGroupDao(openGroupDaoConfig, this);
        domainDao = new DomainDao(domainDaoConfig, this);
        postDao = new PostDao(postDaoConfig, this);
        commentDao = new CommentDao(commentDaoConfig, this);
        myPostDao = new MyPostDao(myPostDaoConfig, this);
        myPostNewCommentDao = new MyPostNewCommentDao(myPostNewCommentDaoConfig, this);
        postFlowDao = new PostFlowDao(postFlowDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        sessionDao = new SessionDao(sessionDaoConfig, this);
        sectionAreaDao = new SectionAreaDao(sectionAreaDaoConfig, this);
        sectionIntroDao = new SectionIntroDao(sectionIntroDaoConfig, this);
        sectionDao = new SectionDao(sectionDaoConfig, this);
        groupSectionDao = new GroupSectionDao(groupSectionDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        postTagDao = new PostTagDao(postTagDaoConfig, this);
        advDao = new AdvDao(advDaoConfig, this);
        topPostDao = new TopPostDao(topPostDaoConfig, this);
        friendsDao = new FriendsDao(friendsDaoConfig, this);
        mediaDao = new MediaDao(mediaDaoConfig, this);
        likeDao = new LikeDao(likeDaoConfig, this);
        verifyRecordDao = new VerifyRecordDao(verifyRecordDaoConfig, this);
        contentTypeInfoDao = new ContentTypeInfoDao(contentTypeInfoDaoConfig, this);

        // registerDao maps each entity class to its DAO, which is how the base class's generic
        // calls such as insert(entity) or load(Class, key) reach the right table; an entity class
        // not listed here has no DAO to dispatch to and those calls fail.
        registerDao(JobTitle.class, jobTitleDao);
        registerDao(Title.class, titleDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(User.class, userDao);
        registerDao(Group.class, groupDao);
        registerDao(OpenGroup.class, openGroupDao);
        registerDao(Domain.class, domainDao);
        registerDao(Post.class, postDao);
        registerDao(Comment.class, commentDao);
        registerDao(MyPost.class, myPostDao);
        registerDao(MyPostNewComment.class, myPostNewCommentDao);
        registerDao(PostFlow.class, postFlowDao);
        registerDao(Message.class, messageDao);
        registerDao(Session.class, sessionDao);
        registerDao(SectionArea.class, sectionAreaDao);
        registerDao(SectionIntro.class, sectionIntroDao);
        registerDao(Section.class, sectionDao);
        registerDao(GroupSection.class, groupSectionDao);
        registerDao(Tag.class, tagDao);
        registerDao(PostTag.class, postTagDao);
        registerDao(Adv.class, advDao);
        registerDao(TopPost.class, topPostDao);
        registerDao(Friends.class, friendsDao);
        registerDao(Media.class, mediaDao);
        registerDao(Like.class, likeDao);
        registerDao(VerifyRecord.class, verifyRecordDao);
        registerDao(ContentTypeInfo.class, contentTypeInfoDao);
    }
    
    /**
     * Empties each identity scope built in the constructor, so later loads read rows from the
     * database again instead of returning cached objects. Entity objects already handed out are
     * left as they are, but a new load no longer returns them. A DAO added to this session needs
     * its own line here, or its cache survives clear.
     */
    public void clear() {
        jobTitleDaoConfig.getIdentityScope().clear();
        titleDaoConfig.getIdentityScope().clear();
        userInfoDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        groupDaoConfig.getIdentityScope().clear();
        openGroupDaoConfig.getIdentityScope().clear();
        domainDaoConfig.getIdentityScope().clear();
        postDaoConfig.getIdentityScope().clear();
        commentDaoConfig.getIdentityScope().clear();
        myPostDaoConfig.getIdentityScope().clear();
        myPostNewCommentDaoConfig.getIdentityScope().clear();
        postFlowDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        sessionDaoConfig.getIdentityScope().clear();
        sectionAreaDaoConfig.getIdentityScope().clear();
        sectionIntroDaoConfig.getIdentityScope().clear();
        sectionDaoConfig.getIdentityScope().clear();
        groupSectionDaoConfig.getIdentityScope().clear();
        tagDaoConfig.getIdentityScope().clear();
        postTagDaoConfig.getIdentityScope().clear();
        advDaoConfig.getIdentityScope().clear();
        topPostDaoConfig.getIdentityScope().clear();
        friendsDaoConfig.getIdentityScope().clear();
        mediaDaoConfig.getIdentityScope().clear();
        likeDaoConfig.getIdentityScope().clear();
        verifyRecordDaoConfig.getIdentityScope().clear();
        contentTypeInfoDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the DAO created in the constructor and builds none of its own, so
     * repeated calls on one session give the same instance.
     */
    public JobTitleDao getJobTitleDao() {
        return jobTitleDao;
    }

    public TitleDao getTitleDao() {
        return titleDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public OpenGroupDao getOpenGroupDao() {
        return openGroupDao;
    }

    public DomainDao getDomainDao() {
        return domainDao;
    }

    public PostDao getPostDao() {
        return postDao;
    }

    public CommentDao getCommentDao() {
        return commentDao;
    }

    public MyPostDao getMyPostDao() {
        return myPostDao;
    }

    public MyPostNewCommentDao getMyPostNewCommentDao() {
        return myPostNewCommentDao;
    }

    public PostFlowDao getPostFlowDao() {
        return postFlowDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    /**
     * This is the DAO for the Session entity table, registered under Session.class above; it is
     * separate from this DaoSession object.
     */
    public SessionDao getSessionDao() {
        return sessionDao;
    }

    public SectionAreaDao getSectionAreaDao() {
        return sectionAreaDao;
    }

    public SectionIntroDao getSectionIntroDao() {
        return sectionIntroDao;
    }

    public SectionDao getSectionDao() {
        return sectionDao;
    }

    public GroupSectionDao getGroupSectionDao() {
        return groupSectionDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public PostTagDao getPostTagDao() {
        return postTagDao;
    }

    public AdvDao getAdvDao() {
        return advDao;
    }

    public TopPostDao getTopPostDao() {
        return topPostDao;
    }

    public FriendsDao getFriendsDao() {
        return friendsDao;
    }

    public MediaDao getMediaDao() {
        return mediaDao;
    }

    public LikeDao getLikeDao() {
        return likeDao;
    }

    public VerifyRecordDao getVerifyRecordDao() {
        return verifyRecordDao;
    }

    /**
     * Last getter; a DAO added to the schema needs a config field, DAO field, clone and scope,
     * construction, registration, clear line and getter in this class, along with its three
     * entries in DaoMaster.
     */
    public ContentTypeInfoDao getContentTypeInfoDao() {
        return contentTypeInfoDao;
    }

}
