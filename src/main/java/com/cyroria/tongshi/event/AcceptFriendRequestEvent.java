/*
 * Event carrying one boolean result, false unless a sender sets it.
 */
package com.cyroria.tongshi.event;

public class AcceptFriendRequestEvent implements EventInterface {
    public boolean result = false;	// 是否接受好友请求
}
