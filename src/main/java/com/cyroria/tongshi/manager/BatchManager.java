/*
 * Buffers like-post, like-comment and view-post reports in static collections and sends them in
 * batches through the http tasks. Each collection has its own lock: a sender swaps in a fresh
 * collection under the lock and sends the old one outside it, so callers don't wait on the network
 * while holding the lock. A like list is sent at once when it reaches two ids, and everything else
 * waits for forceRequest, which a five-second IntervalTask runs once any add or remove method has
 * started it.
 */
package com.cyroria.tongshi.manager;

import com.cyroria.tongshi.httptask.LikeCommentsHttpTask;
import com.cyroria.tongshi.httptask.LikePostsHttpTask;
import com.cyroria.tongshi.httptask.ReportViewPostHttpTask;
import com.cyroria.tongshi.task.IntervalTask;
import com.cyroria.tongshi.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BatchManager {
	final static boolean DEBUG = false;

	// 数量达到阈值时立即提交请求，其余由定时任务提交
	static ArrayList<String> sLikePostIds = new ArrayList<String>(10);
	static ArrayList<String> sLikeCommentIds = new ArrayList<String>(10);
	/**
	 * Maps a post id to the number of views not yet reported; addViewPost raises the count and
	 * removeViewPost lowers it.
	 */
	static HashMap<String, Integer> sViewPostIdsCount = new HashMap<String, Integer>(
			10);

	static Object sPostIdsLock = new Object();
	static Object sCommentIdsLock = new Object();
	static Object sViewPostsLock = new Object();
	/**
	 * Lets init start the interval task only on its first call.
	 */
	static boolean sInitialized = false;

	/**
	 * Flushes the three buffers one after another. Each swap happens under that buffer's own lock
	 * and the old collection is sent outside the lock, and an empty buffer sends no request.
	 */
	public static void forceRequest() {
		ArrayList<String> reqPostIds = null;
		ArrayList<String> temp2 = new ArrayList<String>(10);
		synchronized (sPostIdsLock) {
			reqPostIds = sLikePostIds;
			sLikePostIds = temp2;
		}
		if (!reqPostIds.isEmpty()) {
			processLikePostIds(reqPostIds);
		}

		ArrayList<String> reqCommentIds = null;
		ArrayList<String> temp = new ArrayList<String>(10);
		synchronized (sCommentIdsLock) {
			reqCommentIds = sLikeCommentIds;
			sLikeCommentIds = temp;
		}
		if (!reqCommentIds.isEmpty()) {
			processLikeCommentIds(reqCommentIds);
		}

		HashMap<String, Integer> viewPosts = null;
		HashMap<String, Integer> temp3 = new HashMap<String, Integer>(10);
		synchronized (sViewPostsLock) {
			viewPosts = sViewPostIdsCount;
			sViewPostIdsCount = temp3;
		}
		if (!viewPosts.isEmpty()) {
			processViewPostIds(viewPosts);
		}
	}

	/**
	 * Every public add and remove method calls this first, so the periodic flush starts with the
	 * first such call.
	 */
	private static void init() {
		if(!sInitialized) {
			sInitialized = true;
			new IntervalTask.Seconds(5) {
				@Override
				public void onInterval() {
					forceRequest();
				}
			}.start();
		}
	}
	
	/**
	 * Buffers the id unless it is already there and returns whether it was added. For example, a
	 * second distinct id brings the size to 2, so both ids are sent at once and a new empty list
	 * takes their place. A duplicate returns false but still goes through the size check.
	 */
	public static boolean addLikePost(String likePostId) {
		init();
		
		ArrayList<String> reqPostIds = null;
		boolean contains = false;
		synchronized (sPostIdsLock) {
			if(!sLikePostIds.contains(likePostId)) {
				contains = sLikePostIds.add(likePostId);
			}
			if (sLikePostIds.size() >= 2) {
				reqPostIds = sLikePostIds;
				sLikePostIds = new ArrayList<String>(2);
			}
		}
		if (reqPostIds != null) {
			processLikePostIds(reqPostIds);
		}
		return contains;
	}
	
	/**
	 * Returns true when the id was still buffered and takes it out, so it is never sent. Otherwise
	 * a LikePostsHttpTask carrying just this one id is sent right away and the method returns
	 * false.
	 */
	public static boolean removeLikePost(String likePostId) {
		init();
		
		boolean remove = false;
		synchronized (sPostIdsLock) {
			remove = sLikePostIds.remove(likePostId);
		}
		if (!remove) {
			ArrayList<String> reqPostIds = new ArrayList<String>(2);
			reqPostIds.add(likePostId);
			processLikePostIds(reqPostIds);
		}
		return remove;
	}

	/**
	 * Follows the same two-id rule as addLikePost, applied to comment ids.
	 */
	public static boolean addLikeComment(String commentId) {
		init();
		
		ArrayList<String> reqCommentIds = null;
		boolean contains = false;
		synchronized (sCommentIdsLock) {
			if(!sLikeCommentIds.contains(commentId)) {
				contains = sLikeCommentIds.add(commentId);
			}
			if (sLikeCommentIds.size() >= 2) {
				reqCommentIds = sLikeCommentIds;
				sLikeCommentIds = new ArrayList<String>(2);
			}
		}
		if (reqCommentIds != null) {
			processLikeCommentIds(reqCommentIds);
		}
		return contains;
	}
	
	/**
	 * Works like removeLikePost, using the comment buffer and LikeCommentsHttpTask.
	 */
	public static boolean removeLikeComment(String likePostId) {
		init();
		
		boolean remove = false;
		synchronized (sCommentIdsLock) {
			remove = sLikeCommentIds.remove(likePostId);
		}
		if (!remove) {
			ArrayList<String> reqCommentIds = new ArrayList<String>(2);
			reqCommentIds.add(likePostId);
			processLikeCommentIds(reqCommentIds);
		}
		return remove;
	}
	
	/**
	 * Counts repeated views of a post: three calls for one id before a flush send that id with a
	 * count of 3.
	 */
	public static void addViewPost(String postId) {
		init();
		
		synchronized (sViewPostsLock) {
			Integer count = sViewPostIdsCount.get(postId);
			if (count == null) {
				count = 1;
			} else {
				count += 1;
			}
			sViewPostIdsCount.put(postId, count);
		}
	}

	/**
	 * Takes back one pending view: a count of 2 becomes 1, a count of 1 removes the entry, and an
	 * id that is absent is ignored without sending any request.
	 */
	public static void removeViewPost(String postId) {
		init();
		
		synchronized (sViewPostsLock) {
			Integer count = sViewPostIdsCount.get(postId);
			if (count != null) {
				if (count == 1) {
					sViewPostIdsCount.remove(postId);
				} else {
					sViewPostIdsCount.put(postId, count - 1);
				}
			}
		}
	}

	/**
	 * The list handed in has already been swapped out of the buffers, so after this point only the
	 * task refers to it.
	 */
	static void processLikePostIds(final ArrayList<String> reqPostIds) {
		new LikePostsHttpTask() {

			@Override
			public void onSuccess(LikePostsHttpTask task) {
			}

		}.setReqPostIds(reqPostIds).execute();
	}

	static void processLikeCommentIds(final ArrayList<String> reqCommentIds) {
		new LikeCommentsHttpTask() {

			@Override
			public void onSuccess(LikeCommentsHttpTask task) {
				LogUtils.e("Batch", "like comments success.");
			}

		}.setReqCommentIds(reqCommentIds).execute();
	}

	/**
	 * Sends the whole id-to-count map in a single report request.
	 */
	static void processViewPostIds(final HashMap<String, Integer> viewPosts) {
		new ReportViewPostHttpTask() {

			@Override
			public void onSuccess(ReportViewPostHttpTask task) {
			}

		}.setReqViewPostIdCount(viewPosts).execute();
	}
}
