/*
 * Event holding flags for which kinds of new message arrived, a new-comment count, a flag for
 * refreshing a red point, and an optional set of user ids. Every field starts false, zero or null.
 * The id set is created lazily on the first add, and contain treats a missing set as empty, so
 * callers can ask about an id before any was added.
 */
package com.cyroria.tongshi.event;

import android.util.SparseIntArray;

/**
 * 新消息通知事件。
 * 	该消息分发时表示有新的消息要通知，但没有说明具体是
 * 什么消息。
 * 
 */
public class NewMessageEvents implements EventInterface {
    private boolean hasChatMessage; // 是否有新的聊天消息
    private boolean hasNotifyMessage; // 是否有新的通知消息
    private boolean hasFriendReq; // 是否有新的好友请求消息
    private boolean hasOtherNewMessage; // 除了聊天、通知、好友请求消息之外的新消息
    private boolean hasNewComment; // 是否有新评论
    private int newCommentCount; // 新评论数
    private boolean updateSettingRedpoint; // 是否更新我的页红点

    public boolean isHasNewComment() {
        return hasNewComment;
    }

    public void setHasNewComment(boolean hasNewComment) {
        this.hasNewComment = hasNewComment;
    }

    public int getNewCommentCount() {
        return newCommentCount;
    }

    public void setNewCommentCount(int newCommentCount) {
        this.newCommentCount = newCommentCount;
    }

    public boolean isUpdateSettingRedpoint() {
        return updateSettingRedpoint;
    }

    public void setUpdateSettingRedpoint(boolean updateSettingRedpoint) {
        this.updateSettingRedpoint = updateSettingRedpoint;
    }

    public boolean isHasNotifyMessage() {
        return hasNotifyMessage;
    }

    public void setHasNotifyMessage(boolean hasNotifyMessage) {
        this.hasNotifyMessage = hasNotifyMessage;
    }

    public boolean isHasChatMessage() {
        return hasChatMessage;
    }

    public void setHasChatMessage(boolean hasChatMessage) {
        this.hasChatMessage = hasChatMessage;
    }

    public boolean isHasOtherNewMessage() {
        return hasOtherNewMessage;
    }

    public void setHasOtherNewMessage(boolean hasOtherNewMessage) {
        this.hasOtherNewMessage = hasOtherNewMessage;
    }

    public boolean isHasFriendReq() {
        return hasFriendReq;
    }

    public void setHasFriendReq(boolean hasFriendReq) {
        this.hasFriendReq = hasFriendReq;
    }

    /**
     * Stays null until add or setUids provides a set; setUids may also replace it or set it back
     * to null.
     */
    private SparseIntArray uids = null;

    /**
     * Looks the id up with -1 as the default and counts only a stored value above zero. Because
     * add stores each id as its own value, an id of 0 or any negative id is never reported as
     * contained; e.g. add(0) followed by contain(0) returns false.
     */
    public boolean contain(int uid) {
        return (this.getUids() != null
                && this.getUids().get(uid, -1) > 0);
    }
    
    /**
     * Stores the id as both key and value. SparseIntArray.append is optimised for keys larger than
     * any present but falls back to a normal put otherwise, so ids added out of order or twice
     * still keep one entry each.
     */
    public void add(int uid) {
        if(this.getUids() == null) {
            this.setUids(new SparseIntArray());
        }
        this.getUids().append(uid, uid);
    }

	public SparseIntArray getUids() {
		return uids;
	}

	public void setUids(SparseIntArray uids) {
		this.uids = uids;
	}
}
