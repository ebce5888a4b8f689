/*
 * Holder of a post count, the last post's text, plant and a group id.
 */
package com.milelix.tongshi.entity;

public class GroupNewPost {
	public int postCount;
	public String lastPostContent;
	public int plant;
	public int groupId;
}
