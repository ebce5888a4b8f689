/*
 * Event with two public flags and a post id; ConcernFragment.onEvent reads all three.
 */
package com.cyroria.tongshi.event;

public class NotifyRefreshEvent implements EventInterface
{
	/**
	 * 是否有刷新关注列表
	 */
	public boolean refreshFllow;
	
	public String postId;
	
	/**
	 * 是否有删除自己话题
	 */
	public boolean hasDelPost;

}
