/*
 * Builds a fetch-mine-post request from the offset, count, last-fetch-time and type fields, and
 * turns the server's reply into app entities. On each successful decode, decodeResponseBody first
 * replaces every response collection with a fresh empty one, so one decode's results do not mix
 * with an earlier one's and the helpers that add to fields directly have a list to add to. Users
 * and domains decode into flat lists. Posts go into a list, while likes, media and comments go
 * into maps keyed by the owning post or comment id. Callers set the request fields through the
 * chaining setters, run the task, then read the rsp getters.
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

/**
 * 拉取我的帖子
 * 
 */
public abstract class FetchMinePostHttpTask extends BaseHttpTask<FetchMinePostHttpTask> {
	/**
	 * Request paging fields, copied unchanged into the request by encodeRequestBody.
	 */
	private int reqOffset;
	private int reqCount;
	private int reqLastFetchTime;
	private int type;

	private List<Domain> rspSenderDomains;
	private List<UserInfo> rspSenderUserinfos;
	private List<Post> rspPosts;
	/**
	 * Media for both posts and comments share this one map, keyed by either a post id or a comment
	 * id.
	 */
	private HashMap<String, List<Media>> rspMedias;
	private HashMap<String, List<Like>> rspLikes;
	private HashMap<String, List<Comment>> rspHotComments;
	private HashMap<String, List<Comment>> rspComments;

	@Override
	protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
		GalbezaCs.CSFetchMinePostReq.Builder fetchMyPostReq = GalbezaCs.CSFetchMinePostReq.newBuilder();
		fetchMyPostReq.setCount(getReqCount());
		fetchMyPostReq.setOffset(getReqOffset());
		fetchMyPostReq.setLastFetchTime(getReqLastFetchTime());
		fetchMyPostReq.setType(getType());
		req.setFetchMinePostList(fetchMyPostReq);
		return GalbezaCs.CSCmd.CS_CMD_FETCH_MINE_POST_LIST;
	}

	@Override
	protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg) {
		// A reply without the fetch-mine-post body is recorded as error code -10000 and leaves
		// every response collection as it was, which is null if it was never set.
		if (!msg.hasFetchMinePostList()) {
			setRspErrorCode(-10000);
		} else {
			GalbezaCs.CSFetchMinePostRsp rsp = msg.getFetchMinePostList();
			// These resets must come before the loops below: decodeUserInfo and
			// decodeSenderDomains add to the fields directly and would hit null otherwise.
			setRspPosts(new ArrayList<Post>());
			setRspSenderUserinfos(new ArrayList<UserInfo>());
			setRspSenderDomains(new ArrayList<Domain>());
			setRspMedias(new HashMap<String, List<Media>>());
			setRspLikes(new HashMap<String, List<Like>>());
			setRspComments(new HashMap<String, List<Comment>>());
			setRspHotComments(new HashMap<String, List<Comment>>());
			if (rsp.getSenderInfosCount() > 0) {
				for (CsCommon.UserInfo rspUserInfo : rsp.getSenderInfosList()) {
					decodeUserInfo(rspUserInfo);
				}
			}
			if (rsp.getSenderDomainsCount() > 0) {
				for (CsCommon.Domain rspDomain : rsp.getSenderDomainsList()) {
					decodeSenderDomains(rspDomain);
				}
			}
			if (rsp.getListsCount() != 0) {
				List<CsCommon.Post> rsplists = rsp.getListsList();
				for (CsCommon.Post rspPost : rsplists) {
					Post post = new Post();
					post.setPostId(rspPost.getPostid());
					post.setLastAttributeModifyTime(rspPost.getLastAttributeModifyTime());
					post.setLastContentModifyTime(rspPost.getLastContentModifyTime());
					// The type is fixed at 1 for each decoded post rather than read from the
					// reply.
					post.setType(1);
					if (rspPost.hasContent()) {
						CsCommon.Content rspContent = rspPost.getContent();
						decodePostContent(post, rspContent);
					}
					if (rspPost.hasAttribute()) {
						CsCommon.PostAttribute rspAttribute = rspPost.getAttribute();
						decodePostAttribute(post, rspAttribute);
					}
					// Likes are decoded even when the list is empty, but decodeLikeList stores
					// only a non-empty list, so a post with no likes has no key in rspLikes.
					decodeLikeList(post, rspPost.getLikesList());
					if (rspPost.getMediasList().size() > 0) {
						// Media is stored under the post id; a post with no media gets no entry.
						decodeMediasList(post.getPostId(), rspPost.getMediasList());
					}
					getRspPosts().add(post);
				}
			}
		}
	}

	/**
	 * Builds one Comment per server comment, decoding attribute, content and media only when
	 * present. It stores the list under the post id even when the list is empty, replacing any
	 * earlier list for that post.
	 */
	protected void decodeCommentList(Post post, List<CsCommon.Comment> rspCommentList) {
		List<Comment> commentList = new ArrayList<Comment>(rspCommentList.size());
		for (CsCommon.Comment rspComment : rspCommentList) {
			Comment comment = new Comment();
			comment.setCommentId(rspComment.getCommentid());
			comment.setLastAttributeModifyTime(rspComment.getLastAttributeModifyTime());
			comment.setLastContentModifyTime(rspComment.getLastContentModifyTime());
			if (rspComment.hasAttribute()) {
				CsCommon.CommentAttribute rspAttribute = rspComment.getAttribute();
				decodeCommentAttribute(comment, rspAttribute);
			}
			if (rspComment.hasContent()) {
				CsCommon.Content rspContent = rspComment.getContent();
				decodeCommentContent(comment, rspContent);
			}
			if (rspComment.getMediasList().size() > 0) {
				decodeMediasList(rspComment.getCommentid(), rspComment.getMediasList());
			}
			commentList.add(comment);
		}
		getRspComments().put(post.getPostId(), commentList);
	}

	protected void decodeUserInfo(CsCommon.UserInfo userInfo) {
		// Relies on decodeResponseBody having already set rspSenderUserinfos to a list.
		rspSenderUserinfos.add(DecodeUtils.decodeUserInfo(userInfo));
	}

	protected void decodeSenderDomains(CsCommon.Domain rspDomain) {
		Domain domain = new Domain();
		// The domain id is widened to long, and the state below is stored as its enum's numeric
		// value.
		domain.setDomainId((long) rspDomain.getDomainId());
		domain.setGroupId(rspDomain.getGroupId());
		domain.setDomain(rspDomain.getDomain());
		domain.setCompanyName(rspDomain.getCompanyName());
		domain.setDescription(rspDomain.getDescription());
		domain.setState(rspDomain.getState().getNumber());
		domain.setAddTime(rspDomain.getAddTime());
		domain.setLastModifyTime(rspDomain.getLastModifyTime());
		domain.setGroupName(rspDomain.getGroupName());
		domain.setVerifyMethod(rspDomain.getVerifyMethord());
		domain.setDefaultVerifyMethod(rspDomain.getDefaultVerifyMethord());
		rspSenderDomains.add(domain);
	}

	protected void decodeLikeList(Post post, List<CsCommon.Like> likes) {
		List<Like> likeList = new ArrayList<Like>();
		for (CsCommon.Like like : likes) {
			Like like1 = new Like();
			like1.setPostId(like.getPostid());
			like1.setTargetId(like.getTargetId());
			like1.setLiker(like.getLiker());
			like1.setLikeTime((long) like.getLikeTime());
			// The type is stored as its enum number, and that same number selects the comment-like
			// branch below.
			like1.setTargetType(like.getType().getNumber());
			List<String> params = like.getTargetParametersList();
			// a like on a comment carries content, comment sender and floor
			if (like.getType().getNumber() == 2 && params.size() >= 4) {
				// Parameter index 0 is not read here; indexes 1 to 3 fill the comment-related
				// fields.
				like1.setContent(params.get(1));
				like1.setCommentSender(params.get(2));
				like1.setFloor(params.get(3));
			}
			likeList.add(like1);
		}
		if (likeList.size() > 0) {
			getRspLikes().put(post.getPostId(), likeList);
		}
	}

	protected void decodeMediasList(String id, List<CsCommon.Media> rspMediasList) {
		// Every media decoded from a reply is marked with upload state 1 and net URL true.
		List<Media> mediaList = new ArrayList<Media>(rspMediasList.size());
		for (CsCommon.Media rspMedia : rspMediasList) {
			Media media = new Media();
			media.setAddTime(rspMedia.getAddTime());
			media.setLastModifyTime(rspMedia.getLastModifyTime());
			media.setMediaId(rspMedia.getMediaId());
			media.setMediaType(rspMedia.getMediaType());
			media.setTargetId(rspMedia.getTargetId());
			media.setMediaWidth(rspMedia.getMediaWidth());
			media.setMediaHeight(rspMedia.getMediaHeight());
			media.setMediaSize(rspMedia.getMediaSize());
			media.setUpLoadState(1);
			media.setIsNetUrl(true);
			mediaList.add(media);
		}
		// A second call with the same id replaces the earlier list rather than appending to it.
		getRspMedias().put(id, mediaList);
	}

	/**
	 * Uses the same per-comment decoding as decodeCommentList, but stores the result in
	 * rspHotComments. The post's hot comment id ends as the id of the last comment in the list and
	 * stays unchanged when the list is empty.
	 */
	private void decodeHotCommentList(Post post, List<CsCommon.Comment> rspHotCommentsList) {
		List<Comment> hotCommentsList = new ArrayList<Comment>(rspHotCommentsList.size());
		for (CsCommon.Comment rspComment : rspHotCommentsList) {
			Comment comment = new Comment();
			comment.setCommentId(rspComment.getCommentid());
			comment.setLastAttributeModifyTime(rspComment.getLastAttributeModifyTime());
			comment.setLastContentModifyTime(rspComment.getLastContentModifyTime());
			if (rspComment.hasAttribute()) {
				CsCommon.CommentAttribute rspAttribute = rspComment.getAttribute();
				decodeCommentAttribute(comment, rspAttribute);
			}
			if (rspComment.hasContent()) {
				CsCommon.Content rspContent = rspComment.getContent();
				decodeCommentContent(comment, rspContent);
			}
			if (rspComment.getMediasList().size() > 0) {
				decodeMediasList(rspComment.getCommentid(), rspComment.getMediasList());
			}
			hotCommentsList.add(comment);
			post.setHotCommentId(rspComment.getCommentid());
		}
		getRspHotComments().put(post.getPostId(), hotCommentsList);
	}

	public int getReqOffset() {
		return reqOffset;
	}

	/**
	 * Request setters return this, so a task can be configured in one chained expression before it
	 * runs.
	 */
	public FetchMinePostHttpTask setReqOffset(int reqOffset) {
		this.reqOffset = reqOffset;
		return this;
	}

	public int getReqCount() {
		return reqCount;
	}

	public FetchMinePostHttpTask setReqCount(int reqCount) {
		this.reqCount = reqCount;
		return this;
	}

	public int getReqLastFetchTime() {
		return reqLastFetchTime;
	}

	public FetchMinePostHttpTask setReqLastFetchTime(int reqLastFetchTime) {
		this.reqLastFetchTime = reqLastFetchTime;
		return this;
	}

	public int getType() {
		return type;
	}

	public FetchMinePostHttpTask setType(int type) {
		this.type = type;
		return this;
	}

	public List<Domain> getRspSenderDomains() {
		return rspSenderDomains;
	}

	/**
	 * Response setters are public and replace the collection outright; decodeResponseBody calls
	 * them at the start of each successful decode.
	 */
	public void setRspSenderDomains(List<Domain> rspSenderDomains) {
		this.rspSenderDomains = rspSenderDomains;
	}

	public List<UserInfo> getRspSenderUserinfos() {
		return rspSenderUserinfos;
	}

	public void setRspSenderUserinfos(List<UserInfo> rspSenderUserinfos) {
		this.rspSenderUserinfos = rspSenderUserinfos;
	}

	public List<Post> getRspPosts() {
		return rspPosts;
	}

	public void setRspPosts(List<Post> rspPosts) {
		this.rspPosts = rspPosts;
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

	public void setRspHotComments(HashMap<String, List<Comment>> rspHotComments) {
		this.rspHotComments = rspHotComments;
	}

	public HashMap<String, List<Comment>> getRspComments() {
		return rspComments;
	}

	public void setRspComments(HashMap<String, List<Comment>> rspComments) {
		this.rspComments = rspComments;
	}

}
