/*
 * Event carrying a count of new friend requests. The count starts at zero and is reachable only
 * through its getter and setter.
 */
package com.cyroria.tongshi.event;

/**
 * 新好友请求通知的事件
 * 
 */
public class NewFriendRequestEvent implements EventInterface {
	private int newFriendRequestCount = 0;	// 新好友请求的数目
	
	public int getNewFriendRequestCount() {
		return newFriendRequestCount;
	}
	
	public void setNewFriendRequestCount(int newFriendRequestCount) {
		this.newFriendRequestCount = newFriendRequestCount;
	}
}
