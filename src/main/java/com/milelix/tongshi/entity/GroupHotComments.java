/*
 * Pairs an OpenGroup with its comment list, which starts empty rather than null, plus a
 * senderGroup flag.
 */
package com.milelix.tongshi.entity;

import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.OpenGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupHotComments {
	public OpenGroup group;
	public List<Comment> comments = new ArrayList<>();
	public boolean senderGroup;

}
