/*
 * Holds one comment record and links it to a greenDAO session so it can load its related Post and
 * UserInfo and save itself. Scalar fields arrive through the full constructor or setters. getPost
 * and getUserInfo look up their target through the session's DAOs, keyed by parentid and authorId,
 * and cache the result together with the key it was loaded for. The active-entity calls delete,
 * update, refresh and insertOrReplace, and both relation getters, throw DaoException until
 * __setDaoSession has given the entity a session. The media list and sender and receiver info sit
 * outside the constructor and are filled by chained setters.
 */
package com.cyroria.tongshi.entity;

import de.greenrobot.dao.DaoException;

import java.io.Serializable;
import java.util.List;

/**
 * 评论
 */
public class Comment implements Serializable {

    public static final int FLAG_NORMAL = 0;
    /**
     * Bit 7 (value 128) of flag; isPostAnonymous tests this bit, so other bits in flag can be set
     * at the same time.
     */
    public static final int EXTRA_POST_FLAG_POST_ANONYMOUS = 1 << 7;

    /**
     * 匿名
     */
    public static final int TYPE_ANONYMOUS = 1;

    /**
     * Sole identity of a comment: equals and hashCode compare only this value.
     */
    private String commentId;

    /**
     * Foreign key for getPost; setPost overwrites it with the assigned post's id.
     */
    private String parentid;

    private Integer sender;

    private Integer domainId;

    private Integer contentType;

    private Integer mediaCount;

    private Integer state;

    private Integer floor;

    private Integer likeCount;

    private Integer opposeCount;

    private Integer isLike;

    private String abstractContent;

    private String title;

    private String content;

    private Integer addTime;

    private int lastAttributeModifyTime;

    private int lastContentModifyTime;

    private int type;

    private int flag;

    private int parentSender;

    private int isGroupHot;

    private String postid;

    private String targetId;

    private Integer commentTimes;

    private Integer targetSender;

    private Integer commentCounts;

    /**
     * Foreign key for getUserInfo; setUserInfo overwrites it with the assigned user's uid.
     */
    private Long authorId;

    /**
     * Cache filled by getPost or setPost, valid for the key held in post__resolvedKey.
     */
    private Post post;

    /**
     * Cache filled by getUserInfo or setUserInfo, valid for the key held in userInfo__resolvedKey.
     */
    private UserInfo userInfo;

    /** Used to resolve relations. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CommentDao myDao;

    /**
     * Attached by callers through setMediaList; the constructors leave it null.
     */
    private List<Media> mMediaList;
    private UserInfo mSenderInfo;
    private UserInfo mReceiverInfo;

    /**
     * Arguments map one-to-one onto the fields in declaration order; a caller that passes them
     * positionally must keep that order. The relation caches and media or user info fields stay
     * null.
     */
    public Comment(String commentId, String parentid, Integer sender, Integer domainId, Integer contentType, Integer mediaCount, Integer state, Integer floor, Integer likeCount, Integer opposeCount, Integer isLike, String abstractContent, String title, String content, Integer addTime, int lastAttributeModifyTime, int lastContentModifyTime, int type, int flag, int parentSender, int isGroupHot, String postid, String targetId, Integer commentTimes, Integer targetSender, Integer commentCounts, Long authorId) {
        this.commentId = commentId;
        this.parentid = parentid;
        this.sender = sender;
        this.domainId = domainId;
        this.contentType = contentType;
        this.mediaCount = mediaCount;
        this.state = state;
        this.floor = floor;
        this.likeCount = likeCount;
        this.opposeCount = opposeCount;
        this.isLike = isLike;
        this.abstractContent = abstractContent;
        this.title = title;
        this.content = content;
        this.addTime = addTime;
        this.lastAttributeModifyTime = lastAttributeModifyTime;
        this.lastContentModifyTime = lastContentModifyTime;
        this.type = type;
        this.flag = flag;
        this.parentSender = parentSender;
        this.isGroupHot = isGroupHot;
        this.postid = postid;
        this.targetId = targetId;
        this.commentTimes = commentTimes;
        this.targetSender = targetSender;
        this.commentCounts = commentCounts;
        this.authorId = authorId;
    }

    public Comment() {
    }

    public Comment(String commentId) {
        this.commentId = commentId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Caches the Comment DAO once per session so the active-entity methods need no lookup;
        // passing null detaches the entity and they then throw.
        myDao = daoSession != null ? daoSession.getCommentDao() : null;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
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

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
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

    public Integer getIsLike() {
        return isLike;
    }

    public void setIsLike(Integer isLike) {
        this.isLike = isLike;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getParentSender() {
        return parentSender;
    }

    public void setParentSender(int parentSender) {
        this.parentSender = parentSender;
    }

    public int getIsGroupHot() {
        return isGroupHot;
    }

    public void setIsGroupHot(int isGroupHot) {
        this.isGroupHot = isGroupHot;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Integer getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(Integer commentTimes) {
        this.commentTimes = commentTimes;
    }

    public Integer getTargetSender() {
        return targetSender;
    }

    public void setTargetSender(Integer targetSender) {
        this.targetSender = targetSender;
    }

    public Integer getCommentCounts() {
        return commentCounts;
    }

    public void setCommentCounts(Integer commentCounts) {
        this.commentCounts = commentCounts;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(Long authorId) {
        this.authorId = authorId;
    }

    /**
     * Key the cached post was resolved for; null means getPost has not resolved a post yet.
     */
    private String post__resolvedKey;

    /**
     * To-one relationship, resolved on first access.
     */
    public Post getPost() {
        // Reads parentid once so the load and the cached key refer to the same value even if
        // parentid changes meanwhile.
        String __key = this.parentid;
        // A lookup runs when no post has been resolved yet or when the cached key no longer
        // matches parentid by reference.
        if (post__resolvedKey == null || post__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PostDao targetDao = daoSession.getPostDao();
            Post postNew = targetDao.load(__key);
            // The load runs outside the lock; only the pair of cache fields is written together so
            // a reader never sees a post stored with the wrong key.
            synchronized (this) {
                post = postNew;
                post__resolvedKey = __key;
            }
        }
        return post;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setPost(Post post) {
        synchronized (this) {
            this.post = post;
            // Keeps the foreign key in step with the assigned object, so a later getPost returns
            // this post without a lookup; assigning null clears parentid.
            parentid = post == null ? null : post.getPostId();
            post__resolvedKey = parentid;
        }
    }

    /**
     * Key the cached user was resolved for; null means getUserInfo has not resolved a user yet.
     */
    private Long userInfo__resolvedKey;

    /**
     * To-one relationship, resolved on first access.
     */
    public UserInfo getUserInfo() {
        Long __key = this.authorId;
        // Compares with equals, so a different Long object holding the same id still counts as a
        // cache hit.
        if (userInfo__resolvedKey == null || !userInfo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserInfoDao targetDao = daoSession.getUserInfoDao();
            UserInfo userInfoNew = targetDao.load(__key);
            // Like getPost, stores the loaded user and its key together under the lock after the
            // load finishes.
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
            // Mirrors setPost: authorId follows the assigned user's uid and null clears it.
            authorId = userInfo == null ? null : userInfo.getUid();
            userInfo__resolvedKey = authorId;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must
     * attached to an entity context.
     */
    public void delete() {
        // All four active-entity methods share this guard; myDao is set only by __setDaoSession
        // with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must
     * attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must
     * attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#insertOrReplace(Object)}. Entity must
     * attached to an entity context.
     */
    public void insertOrReplace() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.insertOrReplace(this);
    }

    /**
     * Returns an empty string when there are no likes, otherwise the count as text: likeCount 5
     * gives "5", likeCount 0 gives "".
     */
    public String getLikeCountText() {
        return likeCount == 0 ? "" : "" + likeCount;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Comment) {
            Comment other = (Comment) o;
            // Two comments are equal when their commentIds match, whatever their other fields
            // hold.
            if (this.commentId.equals(other.getCommentId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same field equals compares, so equal comments share a bucket; a null id
        // hashes to 0.
        return commentId == null ? 0 : commentId.hashCode();
    }

    public List<Media> getMediaList() {
        return mMediaList;
    }

    /**
     * Returns this so the media list, sender info and receiver info can be set in one chained
     * expression.
     */
    public Comment setMediaList(List<Media> mediaList) {
        mMediaList = mediaList;
        return this;
    }

    /**
     * Returns whatever setSenderInfo stored; this field is separate from userInfo and is not
     * resolved through the DAO.
     */
    public UserInfo getSenderInfo() {
        return mSenderInfo;
    }

    public Comment setSenderInfo(UserInfo senderInfo) {
        mSenderInfo = senderInfo;
        return this;
    }

    /**
     * Returns whatever setReceiverInfo stored; nothing in this class loads it.
     */
    public UserInfo getReceiverInfo() {
        return mReceiverInfo;
    }

    public Comment setReceiverInfo(UserInfo receiverInfo) {
        mReceiverInfo = receiverInfo;
        return this;
    }

    public boolean isPostAnonymous() {
        // Masks flag with bit 7: flag 129 gives 129 & 128 = 128, so true; FLAG_NORMAL (0) gives 0,
        // so false.
        return (getFlag() & EXTRA_POST_FLAG_POST_ANONYMOUS) != 0;
    }

}
