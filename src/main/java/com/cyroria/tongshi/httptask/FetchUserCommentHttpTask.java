/*
 * Requests a user's comments by target uid, offset and count, and holds the decoded results. These
 * are comment ids in reply order, plus posts, comments, media, likes, domains and sender infos.
 * decodeResponseBody first resets and fills rspCommentIds, then hands the whole reply to
 * decodePosts and decodeComments. decodeLikeList and decodeMediasList convert protocol lists into
 * entities and store them in the rspLikes and rspMedias maps, keyed by post id and comment id.
 * Those maps must therefore be set before either method runs. A reply without the user-comment
 * section only sets error code -10000.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class FetchUserCommentHttpTask extends BaseHttpTask<FetchUserCommentHttpTask> {
	//request params
	private int reqTargetUid;
	private int reqOffset;
	private int reqCount;
	//Response
	private List<String> rspCommentIds;
	private List<Post> rspPosts;
	private HashMap<String, List<Comment>> rspComments;
	private HashMap<String, List<Comment>> rspHotComments;
	private HashMap<String, List<Media>> rspMedias;
	private HashMap<String, List<Like>> rspLikes;
	private List<Domain> rspSenderDomains;
	/**
	 * A plain list here, not a map keyed by uid as in FetchTagPostHttpTask, so finding a sender's
	 * info needs a scan.
	 */
	private List<UserInfo> rspSenderUserinfos;
	
	@Override
	protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder reqBody) {
		// Each req value is copied as is; fields whose setters were never called are sent as 0.
		final GalbezaCs.CSFetchUserCommentReq.Builder fetchUserCommentReq = GalbezaCs.CSFetchUserCommentReq.newBuilder();

		// uid
		fetchUserCommentReq.setUid(getReqTargetUid());
		// set offset
		fetchUserCommentReq.setOffset(getReqOffset());
		// set count
		fetchUserCommentReq.setCount(getReqCount());
		reqBody.setFetchUsercomment(fetchUserCommentReq);
		
		return GalbezaCs.CSCmd.CS_CMD_FETCH_USER_COMMENT;
	}

	@Override
	protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rspInfo) {
		if (!rspInfo.hasFetchUsercomment()) {
			setRspErrorCode(-10000);
			return;
		}
		// decode response body and fill entity.
		GalbezaCs.CSFetchUserCommentRsp fetchUserCommentRsp = rspInfo.getFetchUsercomment();
		final int commentCount = fetchUserCommentRsp.getCommentidsCount();
		// Reset before the count check, so an empty reply leaves an empty list rather than the ids
		// from a previous decode.
		setRspCommentIds(new ArrayList<String>());
		if (commentCount != 0) {
			for (String commentid : fetchUserCommentRsp.getCommentidsList()) {
				getRspCommentIds().add(commentid);
			}
		}
		//parse posts
		decodePosts(rspInfo);
		//parse comments
		decodeComments(rspInfo);
	}

	protected void decodeLikeList(Post post,List<CsCommon.Like> likeList) {
		List<Like> likes = new ArrayList<Like>();

		for (CsCommon.Like item : likeList) {
			Like like = new Like();
			like.setPostId(item.getPostid());
			like.setTargetId(item.getTargetId());
			like.setLiker(item.getLiker());
			like.setLikeTime((long) item.getLikeTime());
			like.setTargetType(item.getType().getNumber());
			List<String> tp = item.getTargetParametersList();
			// Extra fields are read only when the type number is 2 and at least four target
			// parameters exist, and index 0 is skipped. Parameters [a, b, c, d] give content b,
			// commentSender c and floor d. With only three parameters, none of the three is set.
			if (item.getType().getNumber() == 2 && tp.size() >= 4) {
				like.setContent(tp.get(1));
				like.setCommentSender(tp.get(2));
				like.setFloor(tp.get(3));
			}
			likes.add(like);
		}
		// An empty input list leaves rspLikes untouched, and a repeated post id replaces the
		// earlier likes.
		if (likes.size() > 0) {
			getRspLikes().put(post.getPostId(), likes);
		}
	}

	protected void decodeMediasList(String commentId, List<CsCommon.Media> rspMediaList) {
		
		List<Media> mediaList = new ArrayList<Media>(rspMediaList.size());
		for (CsCommon.Media i : rspMediaList) {
			Media media = new Media();
			media.setAddTime(i.getAddTime());
			media.setLastModifyTime(i.getLastModifyTime());
			media.setMediaId(i.getMediaId());
			media.setMediaType(i.getMediaType());
			media.setTargetId(i.getTargetId());
			media.setMediaWidth(i.getMediaWidth());
			media.setMediaHeight(i.getMediaHeight());
			media.setMediaSize(i.getMediaSize());
			// Upload state and the net-URL flag are fixed for every media decoded here, not read
			// from the reply.
			media.setUpLoadState(1);
			media.setIsNetUrl(true);
			mediaList.add(media);
		}
		// Stored even when the list is empty, unlike the likes, and a repeated comment id replaces
		// the earlier list.
		this.getRspMedias().put(commentId, mediaList);
	}
	
	public List<String> getRspCommentIds() {
		return rspCommentIds;
	}
	public FetchUserCommentHttpTask setRspCommentIds(List<String> rspCommentIds) {
		this.rspCommentIds = rspCommentIds;
		return this;
	}
	public int getReqCount() {
		return reqCount;
	}
	public FetchUserCommentHttpTask setReqCount(int reqCount) {
		this.reqCount = reqCount;
		return this;
	}
	public int getReqOffset() {
		return reqOffset;
	}
	public FetchUserCommentHttpTask setReqOffset(int reqOffset) {
		this.reqOffset = reqOffset;
		return this;
	}
	public List<Post> getRspPosts() {
		return rspPosts;
	}
	public void setRspPosts(List<Post> rspPosts) {
		this.rspPosts = rspPosts;
	}
	public List<UserInfo> getRspSenderUserinfos() {
		return rspSenderUserinfos;
	}
	public void setRspSenderUserinfos(List<UserInfo> rspSenderUserinfos) {
		this.rspSenderUserinfos = rspSenderUserinfos;
	}
	public List<Domain> getRspSenderDomains() {
		return rspSenderDomains;
	}
	public void setRspSenderDomains(List<Domain> rspSenderDomains) {
		this.rspSenderDomains = rspSenderDomains;
	}
	public HashMap<String, List<Media>> getRspMedias() {
		return rspMedias;
	}
	public void setRspMedias(HashMap<String, List<Media>> rspMedias) {
		this.rspMedias = rspMedias;
	}
	public HashMap<String, List<Like>> getRspLikes() {
		return rspLikes;
	}
	public void setRspLikes(HashMap<String, List<Like>> rspLikes) {
		this.rspLikes = rspLikes;
	}

	public HashMap<String, List<Comment>> getRspHotComments() {
		return rspHotComments;
	}

	public void setRspHotComments(
			HashMap<String, List<Comment>> rspHotComments) {
		this.rspHotComments = rspHotComments;
	}

	public int getReqTargetUid() {
		return reqTargetUid;
	}

	public FetchUserCommentHttpTask setReqTargetUid(int reqTargetUid) {
		this.reqTargetUid = reqTargetUid;
		return this;
	}

	public HashMap<String, List<Comment>> getRspComments() {
		return rspComments;
	}

	public void setRspComments(HashMap<String, List<Comment>> rspComments) {
		this.rspComments = rspComments;
	}

}
