/*
 * Holds a row of the user's own post list, keyed by postId, with media and new-activity counts, a
 * position and a target uid. The full Post is loaded lazily through a greenDAO DaoSession that the
 * DAO layer attaches. getPost caches the loaded Post and the key it used, and setPost keeps the
 * object, postId and that key in step.
 */
package com.cyroria.tongshi.entity;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "MY_POST".
 */
public class MyPost {

    private String postId;
    private Integer mediaCount;
    private Integer newCommentCount;
    /**
     * newCommentCount and newLikeCount are stored as given; nothing here derives them from comment
     * or like rows.
     */
    private Integer newLikeCount;
    private Integer position;
    /**
     * targetUid is an Integer; this class does not relate it to any user entity.
     */
    private Integer targetUid;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached Post; post__resolvedKey records which postId it was loaded for.
     */
    private Post post;
    private String post__resolvedKey;


    public MyPost() {
    }

    public MyPost(String postId) {
        this.postId = postId;
    }

    public MyPost(String postId, Integer mediaCount, Integer newCommentCount, Integer newLikeCount, Integer position, Integer targetUid) {
        this.postId = postId;
        this.mediaCount = mediaCount;
        this.newCommentCount = newCommentCount;
        this.newLikeCount = newLikeCount;
        this.position = position;
        this.targetUid = targetUid;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Without this call, getPost throws instead of loading from the database.
        this.daoSession = daoSession;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public Integer getMediaCount() {
        return mediaCount;
    }

    public void setMediaCount(Integer mediaCount) {
        this.mediaCount = mediaCount;
    }

    public Integer getNewCommentCount() {
        return newCommentCount;
    }

    public void setNewCommentCount(Integer newCommentCount) {
        this.newCommentCount = newCommentCount;
    }

    public Integer getNewLikeCount() {
        return newLikeCount;
    }

    public void setNewLikeCount(Integer newLikeCount) {
        this.newLikeCount = newLikeCount;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(Integer targetUid) {
        this.targetUid = targetUid;
    }

    /** To-one relationship, resolved on first access. */
    public Post getPost() {
        // Reads postId once so the check, the load and the cache update all use the same key.
        String __key = this.postId;
        if (post__resolvedKey == null || post__resolvedKey != __key) {
            // A DaoException is thrown whenever a load is needed but no session is attached, for
            // example on an instance built with new rather than read through the DAO.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PostDao targetDao = daoSession.getPostDao();
            // The load runs outside the lock; only the assignments are guarded, so post and its
            // key change together.
            Post postNew = targetDao.load(__key);
            synchronized (this) {
                post = postNew;
            	post__resolvedKey = __key;
            }
        }
        return post;
    }

    public void setPost(Post post) {
        synchronized (this) {
            this.post = post;
            // Takes the id from the given post so getPostId matches the relation; passing null
            // clears both.
            postId = post == null ? null : post.getPostId();
            post__resolvedKey = postId;
        }
    }

}
