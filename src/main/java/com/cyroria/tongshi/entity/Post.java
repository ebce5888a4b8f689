/*
 * Holds one post as a greenDAO entity: scalar fields for ids, counters, flags and text, plus list
 * and sender fields that callers fill through chainable setters. After __setDaoSession attaches a
 * DaoSession, getUserInfo loads the author by authorId, and getCommentList and
 * getMyPostNewCommentList query rows by postId, each caching its result; delete, update and
 * refresh forward to the entity's PostDao. A Post that was never attached, or was rebuilt by Java
 * deserialization, has no session, so those calls throw DaoException. Display helpers turn
 * counters into UI strings, and bit tests on extraFlag classify the post.
 */
package com.cyroria.tongshi.entity;

import com.cyroria.tongshi.manager.UserInfoManager;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

public class Post implements Serializable
{

    public final static int TYPE_INNER = 1; // 贴子类型，表示普通区贴子
    public final static int TYPE_GROUP = 2; // 贴子类型，表示群组贴子
    public final static int TYPE_NEW = 3; // 贴子类型，表示普通贴子的最新信息


    private String postId; // 贴子ID
    private Integer plate; // 贴子版块ID
    private Integer groupId; // 贴子所属的群组ID
    private Integer sender; // 贴子发送者ID
    private Integer domainId; // 贴子所属的分区
    private Integer contentType; // 贴子的类型
    private Integer mediaCount; // 媒体(除文本之外)的数目
    private Integer flag; // 标志
    private Integer state; // 状态
    private Integer extraFlag; // 扩展标志
    private Integer score; // 贴子分数
    private Integer viewCount; // 贴子浏览次数
    private Integer commentCount; // 评论数目
    private Integer commentTimes; // 评论次数
    private Integer likeCount; // 喜欢个数
    private Integer opposeCount; // 反对数目
    private Boolean isLike; // 当前用户是否喜欢该贴子

    private String sessionid;
    private String abstractContent; // 摘要内容
    private String title; // 贴子标题
    private String content; // 贴子内容
    /**
     * getTimeText appends the minute suffix directly to this raw value.
     */
    private Integer addTime; // 分钟
    private int lastAttributeModifyTime; // 最后一次属性的修改时间
    private int lastContentModifyTime; // 最后一次内容的修改时间
    private Integer lastCommentTime; // 最后一条评论的修改、增加时间
    private Integer type; // 贴子类型
    private Integer dispStrategy; // 显示策略
    private Boolean isFollow; // 当前用户是否追踪该贴子
    private String hotCommentId; // 热门评论的id

    private int shareCount; // 分享数目
    private int followCount; // 关注（追踪）数目
    private int likerCount; // 喜欢该贴子的数目
    private String contentUrl;  // URL
    /**
     * Neither constructor nor the DAO relation code sets this; only setMediaList writes it.
     */
    private List<Media> mMediaList;// 贴子的媒体详情
    /**
     * Distinct from commentList: this holds whatever a caller passes to setPostCommentList, while
     * commentList holds the DAO query result.
     */
    private List<Comment> mPostCommentList;// 冗余评论
    private List<Like> mLikeList;
    private Long authorId;  // 作者ID

    /**
     * Written only by setSenderInfo and independent of userInfo, which getUserInfo resolves from
     * authorId.
     */
    private UserInfo mSenderInfo;

    /**
     * Cache for getUserInfo; it is reused only while userInfo__resolvedKey equals authorId.
     */
    private UserInfo userInfo; // 作者信息

    /**
     * Filled lazily by getCommentList; null means it has not been queried yet or was reset.
     */
    private List<Comment> commentList; // 评论列表

    private List<MyPostNewComment> myPostNewCommentList; // 新评论列表


    /***
     * 返回显示的时间
     * @return
     */
    public String getTimeText(){
        // Concatenates the raw minute count with the suffix, e.g. addTime 15 gives 15分钟; a null
        // addTime becomes the text null before the suffix.
        return addTime + "分钟";
    }

    /***
     * 返回当前贴子浏览次数，用于UI刷新
     *
     * @return
     */
    public String getViewCountText()
    {
        // viewCount is unboxed here, so it must be non-null; zero or negative counts show as an
        // empty string, e.g. 0 gives empty and 7 gives 7.
        if (viewCount > 0)
        {
            return "" + viewCount;
        }
        else
        {
            return "";
        }
    }

    /***
     * 返回当前贴子的喜欢个数，用于UI刷新
     *
     * @return
     */
    public String getLikeCountText()
    {
        // Unlike the view and comment helpers this tests != 0, so a negative count such as -1 is
        // shown as -1 rather than hidden; likeCount must be non-null.
        if (likeCount != 0)
        {
            return "" + likeCount;
        }
        else
        {
            return "";
        }
    }

    /***
     * 返回当前贴子的评论数，用于UI刷新
     *
     * @return
     */
    public String getCommentCountText()
    {
        // Same rule as getViewCountText: a positive count is shown as digits and anything else as
        // empty; commentCount must be non-null.
        if (commentCount > 0)
        {
            return "" + commentCount;
        }
        else
        {
            return "";
        }
    }

    /***
     * 返回显示浏览和回复信息，用于UI刷新
     *
     * @return
     */
    public String getViewAndCommentCountText()
    {
        // Picks one of four layouts depending on which counts are positive, e.g. view 12 and
        // comment 0 gives 浏览 12, while view 12 and comment 3 gives 浏览 12  回复 3 with two spaces
        // between the parts; both counts must be non-null.
        if (viewCount <= 0 && commentCount <= 0)
        {
            return "";
        }
        else if (viewCount <= 0)
        {
            return "回复 " + commentCount;
        }
        else if (commentCount <= 0)
        {
            return "浏览 " + viewCount;
        }
        else
        {
            return "浏览 " + viewCount + "  回复 " + commentCount;
        }
    }
    /**
     * The authorId value that userInfo was last loaded or set for; null means unresolved, and
     * because a null authorId stores null here too, a post without an author queries again on
     * every getUserInfo call.
     */
    private Long userInfo__resolvedKey;

    public Post() {
    }

    public Post(String postId) {
        this.postId = postId;
    }


    /**
     * Sets every scalar field but leaves the list fields, mSenderInfo and the relation caches
     * null, so relations load on first access once a session is attached.
     */
    public Post(String postId, Integer plate, Integer groupId, Integer sender, Integer domainId,
            Integer contentType, Integer mediaCount, Integer flag, Integer state, Integer extraFlag,
            Integer score, Integer viewCount, Integer commentCount, Integer commentTimes,
            Integer likeCount, Integer opposeCount, Boolean isLike, String sessionid,
            String abstractContent, String title, String content, Integer addTime,
            int lastAttributeModifyTime, int lastContentModifyTime, Integer lastCommentTime,
            Integer type, Integer dispStrategy, Boolean isFollow, String hotCommentId,
            int shareCount, int followCount, int likerCount, String contentUrl, Long authorId) {
        this.postId = postId;
        this.plate = plate;
        this.groupId = groupId;
        this.sender = sender;
        this.domainId = domainId;
        this.contentType = contentType;
        this.mediaCount = mediaCount;
        this.flag = flag;
        this.state = state;
        this.extraFlag = extraFlag;
        this.score = score;
        this.viewCount = viewCount;
        this.commentCount = commentCount;
        this.commentTimes = commentTimes;
        this.likeCount = likeCount;
        this.opposeCount = opposeCount;
        this.isLike = isLike;
        this.sessionid = sessionid;
        this.abstractContent = abstractContent;
        this.title = title;
        this.content = content;
        this.addTime = addTime;
        this.lastAttributeModifyTime = lastAttributeModifyTime;
        this.lastContentModifyTime = lastContentModifyTime;
        this.lastCommentTime = lastCommentTime;
        this.type = type;
        this.dispStrategy = dispStrategy;
        this.isFollow = isFollow;
        this.hotCommentId = hotCommentId;
        this.shareCount = shareCount;
        this.followCount = followCount;
        this.likerCount = likerCount;
        this.contentUrl = contentUrl;
        this.authorId = authorId;
    }


    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: both references become null and every DAO-backed
        // method then throws DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPostDao() : null;
    }


    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public Integer getPlate() {
        return plate;
    }

    public void setPlate(Integer plate) {
        this.plate = plate;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getSender() {
        return sender;
    }

    public void setSender(Integer sender) {
        this.sender = sender;
    }

    public Integer getDomainId() {
        return domainId;
    }

    public void setDomainId(Integer domainId) {
        this.domainId = domainId;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(Integer mediaCount) {
        this.mediaCount = mediaCount;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getExtraFlag() {
        return extraFlag;
    }

    public void setExtraFlag(Integer extraFlag) {
        this.extraFlag = extraFlag;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(Integer commentTimes) {
        this.commentTimes = commentTimes;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public Integer getOpposeCount() {
        return opposeCount;
    }

    public void setOpposeCount(Integer opposeCount) {
        this.opposeCount = opposeCount;
    }

    public Boolean getIsLike() {
        return isLike;
    }

    public void setIsLike(Boolean isLike) {
        this.isLike = isLike;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getAbstractContent() {
        return abstractContent;
    }

    public void setAbstractContent(String abstractContent) {
        this.abstractContent = abstractContent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getAddTime() {
        return addTime;
    }

    public void setAddTime(Integer addTime) {
        this.addTime = addTime;
    }

    public int getLastAttributeModifyTime() {
        return lastAttributeModifyTime;
    }

    public void setLastAttributeModifyTime(int lastAttributeModifyTime) {
        this.lastAttributeModifyTime = lastAttributeModifyTime;
    }

    public int getLastContentModifyTime() {
        return lastContentModifyTime;
    }

    public void setLastContentModifyTime(int lastContentModifyTime) {
        this.lastContentModifyTime = lastContentModifyTime;
    }

    public Integer getLastCommentTime() {
        return lastCommentTime;
    }

    public void setLastCommentTime(Integer lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getDispStrategy() {
        return dispStrategy;
    }

    public void setDispStrategy(Integer dispStrategy) {
        this.dispStrategy = dispStrategy;
    }

    public Boolean getIsFollow() {
        return isFollow;
    }


    public void setIsFollow(Boolean isFollow) {
        this.isFollow = isFollow;
    }

    public String getHotCommentId() {
        return hotCommentId;
    }

    public void setHotCommentId(String hotCommentId) {
        this.hotCommentId = hotCommentId;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getLikerCount() {
        return likerCount;
    }

    public void setLikerCount(int likerCount) {
        this.likerCount = likerCount;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(Long authorId) {
        this.authorId = authorId;
    }


    /** To-one relationship, resolved on first access. */
    public UserInfo getUserInfo() {
        // The key is read once up front, so the load and the stored resolved key use the same
        // value; a changed authorId fails the equals test and forces a reload.
        Long __key = this.authorId;
        if (userInfo__resolvedKey == null || !userInfo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserInfoDao targetDao = daoSession.getUserInfoDao();
            UserInfo userInfoNew = targetDao.load(__key);
            // The load runs outside the lock; the two assignments are made together under the
            // object's lock, the same lock setUserInfo uses.
            synchronized (this) {
                userInfo = userInfoNew;
            	userInfo__resolvedKey = __key;
            }
        }
        return userInfo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setUserInfo(UserInfo userInfo) {
        synchronized (this) {
            this.userInfo = userInfo;
            // Keeps authorId in step with the given object and marks it resolved, so the next
            // getUserInfo returns it without a load; passing null clears authorId too.
            authorId = userInfo == null ? null : userInfo.getUid();
            userInfo__resolvedKey = authorId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Comment> getCommentList() {
        // Queries CommentDao by postId once and caches the list until resetCommentList; a detached
        // entity throws DaoException before any query runs.
        if (commentList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CommentDao targetDao = daoSession.getCommentDao();
            List<Comment> commentListNew = targetDao._queryPost_CommentList(postId);
            synchronized (this) {
                // Rechecked under the lock, so when two threads query at the same time the first
                // stored list wins and the later result is dropped.
                if (commentList == null) {
                    commentList = commentListNew;
                }
            }
        }
        return commentList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCommentList() {
        commentList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MyPostNewComment> getMyPostNewCommentList() {
        // Same load-once-and-cache pattern as getCommentList, keyed by postId through
        // MyPostNewCommentDao and cleared by resetMyPostNewCommentList.
        if (myPostNewCommentList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MyPostNewCommentDao targetDao = daoSession.getMyPostNewCommentDao();
            List<MyPostNewComment> myPostNewCommentListNew = targetDao
                    ._queryPost_MyPostNewCommentList(postId);
            synchronized (this) {
                if (myPostNewCommentList == null) {
                    myPostNewCommentList = myPostNewCommentListNew;
                }
            }
        }
        return myPostNewCommentList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMyPostNewCommentList() {
        myPostNewCommentList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so this guard fires for posts that were never
        // attached or were deserialized.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * transient keeps the session and DAO out of Java serialization, so a deserialized Post must
     * be reattached through __setDaoSession before any DAO call.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PostDao myDao;


    // KEEP METHODS - put your custom methods here
    public List<Comment> getPostCommentList()
    {
        return mPostCommentList;
    }

    /**
     * Returns this so calls can be chained, e.g. post.setPostCommentList(a).setMediaList(b); the
     * list reference is stored as given.
     */
    public Post setPostCommentList(List<Comment> mPostCommentList)
    {
        this.mPostCommentList = mPostCommentList;
        return this;
    }

    public List<Media> getMediaList()
    {
        return mMediaList;
    }

    public Post setMediaList(List<Media> mMediaList)
    {
        this.mMediaList = mMediaList;
        return this;
    }

    public List<Like> getLikeList()
    {
        return mLikeList;
    }

    public Post setLikeList(List<Like> mLikeList)
    {
        this.mLikeList = mLikeList;

        return this;
    }

    public UserInfo getSenderInfo()
    {
        return mSenderInfo;
    }

    public Post setSenderInfo(UserInfo mSenderInfo)
    {
        this.mSenderInfo = mSenderInfo;
        return this;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o instanceof Post)
        {
            Post post = (Post) o;
            // Identity is postId alone, so two posts with the same id but different counts are
            // equal; this post's postId must be non-null, and a null or non-Post argument returns
            // false.
            if (postId.equals(post.getPostId()))
            {
                return true;
            }

        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // Derived from postId only, matching equals; a null id hashes to 0.
        return postId == null ? 0 : postId.hashCode();
    }

    /**
     * Single-bit masks for extraFlag, so several can be combined, e.g. 0x01 | 0x08 gives 0x09.
     */
    public static final int EXTRA_POST_FLAG_HOT = 0x01;
    public static final int EXTRA_POST_FLAG_OFFICIAL = 0x02;
    public static final int EXTRA_POST_FLAG_ONYMOUS = 0x04;
    public static final int EXTRA_POST_FLAG_NEW = 0x08;
    public static final int EXTRA_POST_WITH_IMAGE = 0x10;
    public static final int EXTRA_POST_WITH_LINK = 0x40;
    public static final int EXTRA_POST_FLAG_POST_ANONYMOUS = 0x80;


    public static final int POST_STATE_NORMAL = 1;
    public static final int POST_STATE_DELETE = 3;

    public boolean isPostAnonymous()
    {
        // extraFlag is unboxed and must be non-null; e.g. 0x84 & 0x80 is nonzero, so the result is
        // true.
        return (getExtraFlag() & EXTRA_POST_FLAG_POST_ANONYMOUS) != 0;
    }

    public boolean isJhPost()
    {
        // Compares int values rather than Integer references, since == on two boxed Integers would
        // compare identity; both sides must be non-null.
        return getGroupId().intValue() == UserInfoManager.getOpenGroupid().intValue();
    }

    public boolean isHtml()
    {
        // The non-short-circuit | runs both bit tests; the result is true when bit 0x200 or 0x400
        // of extraFlag is set, e.g. 0x400 gives false | true, so true.
        return isContentHtml() | isContentUrl();
    }

    public boolean isContentHtml()
    {
        // Tests bit 0x200 of extraFlag, e.g. 0x280 has it set and returns true.
        return (getExtraFlag().intValue() & 0x200) != 0;
    }

    public boolean isContentUrl()
    {
        // Tests bit 0x400 of extraFlag; a value of 0x200 alone returns false here.
        return (getExtraFlag().intValue() & 0x400) != 0;
    }


}
