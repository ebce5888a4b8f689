/*
 * Records that a comment is new on one of the user's posts, keyed by commentId, along with the
 * postId it belongs to. The Comment itself is loaded lazily through an attached greenDAO
 * DaoSession and cached with the key it was loaded for. setComment updates the cached comment,
 * commentId and that key together.
 */
package com.cyroria.tongshi.entity;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "MY_POST_NEW_COMMENT".
 */
public class MyPostNewComment implements java.io.Serializable {

    private String commentId;
    /**
     * postId is stored alone; there is no relation object for the post here, only for the comment.
     */
    private String postId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Comment comment;
    private String comment__resolvedKey;


    public MyPostNewComment() {
    }

    public MyPostNewComment(String commentId) {
        this.commentId = commentId;
    }

    public MyPostNewComment(String commentId, String postId) {
        this.commentId = commentId;
        this.postId = postId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Without this call, getComment throws instead of loading from the database.
        this.daoSession = daoSession;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /** To-one relationship, resolved on first access. */
    public Comment getComment() {
        // Reads commentId once so the check, the load and the cache update use the same key.
        String __key = this.commentId;
        if (comment__resolvedKey == null || comment__resolvedKey != __key) {
            if (daoSession == null) {
                // A DaoException is thrown whenever a load is needed but no session is attached.
                throw new DaoException("Entity is detached from DAO context");
            }
            CommentDao targetDao = daoSession.getCommentDao();
            // The load runs outside the lock; only the two assignments below are guarded, so the
            // comment and its key are always updated together.
            Comment commentNew = targetDao.load(__key);
            synchronized (this) {
                comment = commentNew;
            	comment__resolvedKey = __key;
            }
        }
        return comment;
    }

    public void setComment(Comment comment) {
        synchronized (this) {
            this.comment = comment;
            // Takes the id from the given comment so getCommentId matches the relation; null
            // clears both, while postId is left unchanged.
            commentId = comment == null ? null : comment.getCommentId();
            comment__resolvedKey = commentId;
        }
    }

}
