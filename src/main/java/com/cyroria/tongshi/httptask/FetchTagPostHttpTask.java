/*
 * Builds a tag-post fetch request from five integer parameters and turns the reply into linked
 * post entities. encodeRequestBody copies the req fields into the request builder and names the
 * command. decodeResponseBody replaces every response collection with a fresh one, then fills them
 * from the reply. Sender user infos are decoded before posts so that each post and comment can
 * look up its sender by uid string. Comment, like and media lists are attached both to their post
 * or comment and to maps keyed by id. On a reply without the tag-post section it only sets error
 * code -10000, leaving earlier response fields untouched.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.utils.DecodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class FetchTagPostHttpTask extends BaseHttpTask<FetchTagPostHttpTask> {
	//Request
	private int reqGroupId;
	private int reqTagId;
	private int reqOffset;
	private int reqCount;
	private int reqStrategy;
	//Response 
	private List<String> tagPostIds;//tag下帖子的id
	
	public List<Domain> getRspSenderDomains() {
		return rspSenderDomains;
	}
	public FetchTagPostHttpTask setRspSenderDomains(List<Domain> rspSenderDomains) {
		this.rspSenderDomains = rspSenderDomains;
		return this;
	}
	private List<Post> rspPosts;
	private HashMap<String,List<Comment>> rspComments;
	/**
	 * Shared by comment ids and post ids: comment media and post media go into this one map, so an
	 * equal key written later replaces the earlier list.
	 */
	private HashMap<String, List<Media>> rspMedias;
	private HashMap<String, List<Like>> rspLikes;
	/**
	 * Keyed by the sender uid as a decimal string, so uid 42 is stored under "42"; posts and
	 * comments are matched through the same conversion.
	 */
	private HashMap<String,UserInfo> rspSenderUserinfos;
	private List<Domain> rspSenderDomains;
	
	@Override
	protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder reqBody) {
		// Values pass through unchecked; offset, count and the rest are sent as 0 when their
		// setters were never called.
		GalbezaCs.CSFetchTagPostReq.Builder fetchTagpostReq = GalbezaCs.CSFetchTagPostReq.newBuilder();
		fetchTagpostReq.setGroupId(getReqGroupId());
		fetchTagpostReq.setTagId(getReqTagId());
		fetchTagpostReq.setOffset(getReqOffset());
		fetchTagpostReq.setCount(getReqCount());
		fetchTagpostReq.setStrategy(getReqStrategy());
		reqBody.setFetchTagpost(fetchTagpostReq);
		//encode request body.
		return GalbezaCs.CSCmd.CS_CMD_FETCH_TAG_POST;

	}

	@Override
	protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rspInfo) {
		if(!rspInfo.hasFetchTagpost()){
			setRspErrorCode(-10000);
		    return ;
		}
		//decode response body and fill entity.
		setTagPostIds(new ArrayList<String>());
		setRspPosts(new ArrayList<Post>());
		setRspComments(new HashMap<String, List<Comment>>());
		setRspMedias(new HashMap<String, List<Media>>());
		setRspLikes(new HashMap<String, List<Like>>());
		setRspSenderDomains(new ArrayList<Domain>());
		setRspSenderUserinfos(new HashMap<String, UserInfo>());
		
		GalbezaCs.CSFetchTagPostRsp fetchTagPostRsp = rspInfo.getFetchTagpost();
		/* set postids */
		final int postidCount = fetchTagPostRsp.getPostidsCount();
		if (postidCount > 0) {
			getTagPostIds().addAll(fetchTagPostRsp.getPostidsList());
		}
		
		/* Sender UserInfos */
		final int userinfoCount = rspInfo.getRspUserinfosCount();
		if (userinfoCount > 0) {
			for (CsCommon.UserInfo userinfo : rspInfo.getRspUserinfosList()) {
				// A uid that appears twice keeps the info decoded last.
				getRspSenderUserinfos().put(userinfo.getUid()+"", DecodeUtils.decodeUserInfo(userinfo));
			}
		}
		/* Sender Domains */
		final int domainsCount = rspInfo.getRspDomainsCount();
		if (domainsCount > 0) {
			getRspSenderDomains().addAll(DecodeUtils.decodeSenderDomains(rspInfo.getRspDomainsList()));
		}
		/* posts */
		final int postCount = rspInfo.getRspPostsCount();
		if (postCount > 0) {
			for (CsCommon.Post item : rspInfo.getRspPostsList()) {
				Post post = new Post();
				DecodeUtils.decodePostBaseInfo(post, item);
				// Every post gets a comment list, empty when the reply has none, but rspComments
				// gains an entry only for posts with at least one comment; the same holds for
				// likes and medias below.
				List<Comment> commentList = new ArrayList<Comment>();
				if(item.getCommentsCount() > 0){
					List<CsCommon.Comment> mComments = item.getCommentsList();
					for (CsCommon.Comment itemComment : mComments) {
						Comment comment = new Comment();
						DecodeUtils.decodeCommentBaseInfo(comment, itemComment);
						if (itemComment.getMediasCount() > 0) {
							List<Media> mediaList = DecodeUtils.decodeMediasList(itemComment.getMediasList());
							comment.setMediaList(mediaList);
							// Only comments that carry media get a map entry, and the comment
							// holds the same list object that the map holds.
							getRspMedias().put(comment.getCommentId(), mediaList);
						}
						//find the sender's userinfo
						comment.setSenderInfo(getRspSenderUserinfos().get(comment.getSender()+""));
						commentList.add(comment);
					}
					// Two posts with the same id both stay in rspPosts, but the second one
					// replaces the first one's map entry.
					getRspComments().put(post.getPostId(), commentList);	
				}
				post.setPostCommentList(commentList);
				
				List<Like> likeList = new ArrayList<Like>();
				if (item.getLikesCount() > 0) {
					likeList = DecodeUtils.decodeLikeList(item.getLikesList());
					getRspLikes().put(post.getPostId(), likeList);
				}
				post.setLikeList(likeList);
				
				List<Media> mediaList = new ArrayList<Media>();
				if (item.getMediasCount() > 0) {
					mediaList = DecodeUtils.decodeMediasList(item.getMediasList());
					getRspMedias().put(post.getPostId(), mediaList);
				}
				post.setMediaList(mediaList);
				//find the sender's userinfo
				post.setSenderInfo(getRspSenderUserinfos().get(post.getSender()+""));
				getRspPosts().add(post);
			}
		}
	}
	public HashMap<String, UserInfo> getRspSenderUserinfos() {
		return rspSenderUserinfos;
	}
	public FetchTagPostHttpTask setRspSenderUserinfos(
			HashMap<String, UserInfo> rspSenderUserinfos) {
		this.rspSenderUserinfos = rspSenderUserinfos;
		return this;
	}
	public int getReqGroupId() {
		return reqGroupId;
	}
	public FetchTagPostHttpTask setReqGroupId(int reqGroupId) {
		this.reqGroupId = reqGroupId;
		return this;
	}
	public int getReqTagId() {
		return reqTagId;
	}
	public FetchTagPostHttpTask setReqTagId(int reqTagId) {
		this.reqTagId = reqTagId;
		return this;
	}
	public int getReqOffset() {
		return reqOffset;
	}
	public FetchTagPostHttpTask setReqOffset(int reqOffset) {
		this.reqOffset = reqOffset;
		return this;
	}
	public int getReqCount() {
		return reqCount;
	}
	public FetchTagPostHttpTask setReqCount(int reqCount) {
		this.reqCount = reqCount;
		return this;
	}
	public int getReqStrategy() {
		return reqStrategy;
	}
	public FetchTagPostHttpTask setReqStrategy(int reqStrategy) {
		this.reqStrategy = reqStrategy;
		return this;
	}
	/**
	 * The response getters return the stored collections themselves, so a caller that changes them
	 * alters the task's results.
	 */
	public List<String> getTagPostIds() {
		return tagPostIds;
	}
	public FetchTagPostHttpTask setTagPostIds(List<String> tagPostIds) {
		this.tagPostIds = tagPostIds;
		return this;
	}
	public List<Post> getRspPosts() {
		return rspPosts;
	}
	public FetchTagPostHttpTask setRspPosts(List<Post> rspPosts) {
		this.rspPosts = rspPosts;
		return this;
	}
	public HashMap<String, List<Comment>> getRspComments() {
		return rspComments;
	}
	public FetchTagPostHttpTask setRspComments(
			HashMap<String, List<Comment>> rspComments) {
		this.rspComments = rspComments;
		return this;
	}
	public HashMap<String, List<Media>> getRspMedias() {
		return rspMedias;
	}
	public FetchTagPostHttpTask setRspMedias(
			HashMap<String, List<Media>> rspMedias) {
		this.rspMedias = rspMedias;
		return this;
	}
	public HashMap<String, List<Like>> getRspLikes() {
		return rspLikes;
	}
	public FetchTagPostHttpTask setRspLikes(HashMap<String, List<Like>> rspLikes) {
		this.rspLikes = rspLikes;
		return this;
	}

	
}
