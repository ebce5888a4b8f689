/*
 * Event carrying counts of new sessions, user infos and messages, one optional Message, an int
 * named plant, a new-post flag and a lazily created set of user ids. The id set behaves like the
 * one in NewMessageEvents: add creates it on first use, and contain treats a missing set as empty.
 */
package com.cyroria.tongshi.event;

import android.util.SparseIntArray;

import com.cyroria.tongshi.entity.Message;

/**
 * 新消息通知事件。
 * 	该消息分发时表示有新的消息要通知，并直接指出哪些消息是新的消息。
 * 
 */
public class NewMessagesEvent implements EventInterface {
    /**
     * Static, so one value is shared by every instance and outlives any single event; it starts at
     * -1.
     */
    public static int taskId = -1;
	
    private int newSessionCount = 0;	// 新会话的数目
	private int newUserInfoCount = 0;	// 新用户信息的数目
    private int newMessageCount = 0;    // 新消息的数目
	private Message newMessage = null;	// 一个新消息
	
	private SparseIntArray uids = null;
	private int plant;
	private boolean hasNewPost;
	
	/**
	 * Only ids stored with a value above zero match, so since add stores the id itself, an id of 0
	 * or below never tests as contained.
	 */
	public boolean contain(int uid) {
		return (this.getUids() != null
				&& this.getUids().get(uid, -1) > 0);
	}
	
	public void add(int uid) {
		if(this.getUids() == null) {
			this.setUids(new SparseIntArray());
		}
		this.getUids().append(uid, uid);
	}
	
	public int getNewSessionCount() {
		return newSessionCount;
	}

	public void setNewSessionCount(int newSessionCount) {
		this.newSessionCount = newSessionCount;
	}

	public int getNewUserInfoCount() {
		return newUserInfoCount;
	}

	public void setNewUserInfoCount(int newUserInfoCount) {
		this.newUserInfoCount = newUserInfoCount;
	}
	
	public int getNewMessageCount() {
		return newMessageCount;
	}

	public void setNewMessageCount(int newMessageCount) {
		this.newMessageCount = newMessageCount;
	}

	public Message getNewMessage() {
		return newMessage;
	}

	public void setNewMessage(Message newMessage) {
		this.newMessage = newMessage;
	}

	public SparseIntArray getUids() {
		return uids;
	}

	public void setUids(SparseIntArray uids) {
		this.uids = uids;
	}

	public int getPlant() {
		return plant;
	}

	public void setPlant(int plant) {
		this.plant = plant;
	}


	public boolean isHasNewPost() {
		return hasNewPost;
	}

	public void setHasNewPost(boolean hasNewPost) {
		this.hasNewPost = hasNewPost;
	}

}
