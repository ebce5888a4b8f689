/*
 * Builds a fetch-posts-info request from a list of post ids and decodes the reply into client
 * entities that callers read through the getters. decodeResponseBody first replaces all six result
 * collections. It then collects sender user infos and domains, and walks each post to decode its
 * attribute, content, comments, likes and media in that order. Comments, media and likes are
 * grouped in maps keyed by an id string: the post id for top-level comments and likes, the post or
 * comment id for media, and the parent comment id for nested replies. The sender user info list
 * also gains entries from any post or comment attribute that carries a sender info, so the same
 * user can appear more than once.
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

public abstract class FetchPostsInfoHttpTask extends BaseHttpTask<FetchPostsInfoHttpTask> {
	/**
	 * Holds the post ids to fetch. It must be filled, through setReqPostIds or addReqPostIds,
	 * before encodeRequestBody hands it to addAllPostids.
	 */
	private List<String> reqPostIds;

	private List<Post> rspPosts;
	/**
	 * Maps an id to its comments. A post id maps to that post's top-level comments, and a comment
	 * id maps to its nested replies, all in this one map.
	 */
	private HashMap<String, List<Comment>> rspComments;
	private List<Domain> rspSenderDomains;
	private List<UserInfo> rspSenderUserinfos;
	/**
	 * Keyed by either a post id or a comment id. An entry is added only when that post or comment
	 * has at least one media.
	 */
	private HashMap<String, List<Media>> rspMedias;
	/**
	 * Each decoded post gets an entry here, keyed by its post id, even when it has no likes.
	 */
	private HashMap<String, List<Like>> rspLikes;

	@Override
	protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder builder) {
		GalbezaCs.CSFetchPostsInfoReq.Builder reqBuilder = GalbezaCs.CSFetchPostsInfoReq.newBuilder();
		reqBuilder.addAllPostids(getReqPostIds());

		builder.setFetchPostsinfo(reqBuilder);
		// The returned command id goes with the fetch-posts-info body set just above.
		return GalbezaCs.CSCmd.CS_CMD_FETCH_POST_INFO;
	}

	@Override
	protected void decodeResponseBody(GalbezaCs.CSCmd cmdId, GalbezaCs.CSRsp rsp) {
		if (!rsp.hasFetchPostsinfo()) {
			// The error code is recorded and the result collections are left as they were, so the
			// getters keep returning any earlier values, or null if nothing was set.
			setRspErrorCode(-10000);
		} else {
			GalbezaCs.CSFetchPostsInfoRsp fetchRsp = rsp.getFetchPostsinfo();
			// All six collections are replaced before decoding, so a second decode drops earlier
			// results. The posts list is pre-sized to the post count.
			setRspPosts(new ArrayList<Post>(fetchRsp.getPostsCount()));
			setRspComments(new HashMap<String, List<Comment>>());
			setRspSenderUserinfos(new ArrayList<UserInfo>());
			setRspSenderDomains(new ArrayList<Domain>());
			setRspMedias(new HashMap<String, List<Media>>());
			setRspLikes(new HashMap<String, List<Like>>());
			// Senders from the top-level list are appended first. Senders found inside post and
			// comment attributes are appended later, in post order.
			if (fetchRsp.getSenderInfosCount() > 0) {
				for (CsCommon.UserInfo rspUserInfo : fetchRsp.getSenderInfosList()) {
					decodeUserInfo(rspUserInfo);
				}
			}

			if (fetchRsp.getSenderDomainsCount() > 0) {
				for (CsCommon.Domain rspDomain : fetchRsp.getSenderDomainsList()) {
					decodeSenderDomains(rspDomain);
				}
			}

			if (fetchRsp.getPostsCount() != 0) {
				List<Post> postsList = getRspPosts();

				List<CsCommon.Post> rspPostsList = fetchRsp.getPostsList();
				for (CsCommon.Post csPost : rspPostsList) {
					Post post = new Post();
					post.setPostId(csPost.getPostid());
					post.setLastAttributeModifyTime(csPost.getLastAttributeModifyTime());
					post.setLastContentModifyTime(csPost.getLastContentModifyTime());
					post.setType(1);

					if (csPost.hasAttribute()) {
						CsCommon.PostAttribute rspAttribute = csPost.getAttribute();
						decodePostAttribute(post, rspAttribute);
					}

					if (csPost.hasContent()) {
						CsCommon.Content rspContent = csPost.getContent();
						DecodeUtils.decodePostContent(post, rspContent);
					}

					// Comments and likes are decoded even when their lists are empty, so every
					// post id gets an entry in both maps. Media are decoded only when the list is
					// non-empty.
					decodeCommentList(post, csPost.getCommentsList());
					decodeLikeList(post, csPost.getLikesList());
					if (csPost.getMediasList().size() > 0) { // decode medias
						decodeMediasList(post.getPostId(), csPost.getMediasList());
					}
					postsList.add(post);
				}

			}
		}

	}

	/**
	 * Appends to the shared sender list. It is called for the reply's sender list and from both
	 * attribute decoders.
	 */
	protected void decodeUserInfo(CsCommon.UserInfo rspUserInfo) {
		rspSenderUserinfos.add(DecodeUtils.decodeUserInfo(rspUserInfo));
	}

	protected void decodeSenderDomains(CsCommon.Domain rspDomain) {
		Domain domain = new Domain();
		// The domain id is widened to long, and the state enum is stored as its wire number.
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
		rspSenderDomains.add(domain);
	}

	@Override
	protected void decodePostAttribute(Post post, CsCommon.PostAttribute rspAttribute) {
		post.setGroupId(rspAttribute.getGroupId());
		post.setPlate(rspAttribute.getPlate());
		post.setSender(rspAttribute.getSender());
		post.setDomainId(rspAttribute.getDomainId());
		post.setContentType(rspAttribute.getContentType());
		post.setMediaCount(rspAttribute.getMediaCount());
		post.setFlag(rspAttribute.getFlag());
		post.setExtraFlag(rspAttribute.getExtraFlag());
		post.setState(rspAttribute.getState());
		post.setScore(rspAttribute.getScore());
		post.setViewCount(rspAttribute.getViewCount());
		post.setCommentCount(rspAttribute.getCommentCount());
		post.setCommentTimes(rspAttribute.getCommentTimes());
		post.setLikeCount(rspAttribute.getLikeCount());
		post.setOpposeCount(rspAttribute.getOpposeCount());
		post.setIsLike(rspAttribute.getIsLike());
		post.setSessionid(rspAttribute.getSessionid());
		post.setLastCommentTime(rspAttribute.getLastCommentTime());

		// The author id is the same sender value, widened to long.
		post.setAuthorId((long) rspAttribute.getSender());
		post.setDispStrategy(rspAttribute.getDispStrategy());
		post.setIsFollow(rspAttribute.getIsFollow());
		if (rspAttribute.hasSenderInfo()) {
			decodeUserInfo(rspAttribute.getSenderInfo());
		}

	}

	/**
	 * Builds one media list per owner id and applies the same upload state and network-URL flag to
	 * every entry.
	 */
	protected void decodeMediasList(String postid, List<CsCommon.Media> rspMediasList) {
		List<com.cyroria.tongshi.entity.Media> medias = new ArrayList<com.cyroria.tongshi.entity.Media>(rspMediasList.size());
		for (CsCommon.Media csMedia : rspMediasList) {
			com.cyroria.tongshi.entity.Media media = new com.cyroria.tongshi.entity.Media();
			media.setAddTime(csMedia.getAddTime());
			media.setLastModifyTime(csMedia.getLastModifyTime());
			media.setMediaId(csMedia.getMediaId());
			media.setMediaType(csMedia.getMediaType());
			media.setTargetId(csMedia.getTargetId());
			media.setMediaWidth(csMedia.getMediaWidth());
			media.setMediaHeight(csMedia.getMediaHeight());
			media.setMediaSize(csMedia.getMediaSize());

			media.setUpLoadState(1);
			media.setIsNetUrl(true);

			medias.add(media);
		}
		// put replaces any earlier list stored under the same id.
		getRspMedias().put(postid, medias);
	}

	@Override
	protected void decodeCommentAttribute(Comment comment, CsCommon.CommentAttribute rspAttribute) {
		comment.setParentid(rspAttribute.getParentid());
		comment.setSender(rspAttribute.getSender());
		comment.setDomainId(rspAttribute.getDomainId());
		comment.setContentType(rspAttribute.getContentType());
		comment.setMediaCount(rspAttribute.getMediaCount());
		comment.setState(rspAttribute.getState());
		comment.setFloor(rspAttribute.getFloor());
		comment.setLikeCount(rspAttribute.getLikeCount());
		comment.setOpposeCount(rspAttribute.getOpposeCount());
		comment.setPostid(rspAttribute.getPostid());
		comment.setTargetId(rspAttribute.getTargetId());
		comment.setTargetSender(rspAttribute.getTargetSender());
		comment.setCommentTimes(rspAttribute.getCommentTimes());
		// The boolean isLike is stored as an int flag: true becomes 1 and false becomes 0.
		if (rspAttribute.getIsLike())
			comment.setIsLike(1);
		else
			comment.setIsLike(0);

		comment.setAuthorId((long) rspAttribute.getSender());
		// When no flag is sent the comment gets 0, so a missing flag and an explicit 0 look the
		// same to callers.
		if (rspAttribute.hasFlag()) {
			comment.setFlag(rspAttribute.getFlag());
		} else {
			comment.setFlag(0);
		}

		if (rspAttribute.hasSenderInfo()) {
			decodeUserInfo(rspAttribute.getSenderInfo());
		}
	}

	@Override
	protected void decodeCommentContent(Comment comment, CsCommon.Content rspContent) {
		comment.setAbstractContent(rspContent.getAbstract());
		comment.setTitle(rspContent.getTitle());
		comment.setContent(rspContent.getContent());
		comment.setAddTime(rspContent.getAddTime());
	}

	/**
	 * Decodes one post's top-level comments. Each comment's media and replies are stored under
	 * that comment's id, and the full list is stored under the post id even when empty. Unlike
	 * decodeNestCommentList, it leaves type and group-hot unset.
	 */
	protected void decodeCommentList(Post post, List<CsCommon.Comment> rspCommentList) {
		List<com.cyroria.tongshi.entity.Comment> comments = new ArrayList<com.cyroria.tongshi.entity.Comment>(rspCommentList.size());
		for (CsCommon.Comment csComment : rspCommentList) {
			com.cyroria.tongshi.entity.Comment comment = new com.cyroria.tongshi.entity.Comment();
			comment.setCommentId(csComment.getCommentid());
			comment.setLastAttributeModifyTime(csComment.getLastAttributeModifyTime());
			comment.setLastContentModifyTime(csComment.getLastContentModifyTime());

			if (csComment.hasAttribute()) {
				CsCommon.CommentAttribute rspAttribute = csComment.getAttribute();
				decodeCommentAttribute(comment, rspAttribute);
			}

			if (csComment.hasContent()) {
				CsCommon.Content rspContent = csComment.getContent();
				decodeCommentContent(comment, rspContent);
			}

			if (csComment.getMediasList().size() > 0) {
				// The comment id is used as the media key in the same map that holds post-id
				// entries.
				decodeMediasList(csComment.getCommentid(), csComment.getMediasList());
			}

			if (csComment.getCommentsCount() > 0) {
				// Replies are stored under the parent comment id. That id arrives in the parameter
				// named postid.
				decodeNestCommentList(csComment.getCommentid(), csComment.getCommentsList());
			}

			comments.add(comment);
		}
		getRspComments().put(post.getPostId(), comments);
	}
	
	/**
	 * Decodes a single level of replies. Their own media and nested comments are not read, and
	 * each reply gets type 1 and group-hot 0.
	 */
	protected void decodeNestCommentList(String postid, List<CsCommon.Comment> rspCommentList){
		List<com.cyroria.tongshi.entity.Comment> comments = new ArrayList<com.cyroria.tongshi.entity.Comment>();
		for (CsCommon.Comment csComment : rspCommentList) {
			com.cyroria.tongshi.entity.Comment comment = new com.cyroria.tongshi.entity.Comment();
			comment.setCommentId(csComment.getCommentid());
			comment.setLastAttributeModifyTime(csComment.getLastAttributeModifyTime());
			comment.setLastContentModifyTime(csComment.getLastContentModifyTime());
			comment.setType(1);
			comment.setIsGroupHot(0);
			if (csComment.hasAttribute()) {
				CsCommon.CommentAttribute rspAttribute = csComment.getAttribute();
				decodeCommentAttribute(comment, rspAttribute);
			}
			if (csComment.hasContent()) {
				CsCommon.Content rspContent = csComment.getContent();
				decodeCommentContent(comment, rspContent);
			}
			comments.add(comment);
		}
		// Empty reply lists are not stored. The caller in decodeCommentList already skips replies
		// with a zero count.
		if(comments.size()>0){
			getRspComments().put(postid, comments);
		}
		
	}

	/**
	 * Decodes one post's likes and stores the list under the post id, even when the list is empty.
	 */
	protected void decodeLikeList(Post post, List<CsCommon.Like> likes) {
		List<com.cyroria.tongshi.entity.Like> rspLikes = new ArrayList<com.cyroria.tongshi.entity.Like>();
		for (CsCommon.Like csLike : likes) {
			com.cyroria.tongshi.entity.Like like = new com.cyroria.tongshi.entity.Like();
			like.setPostId(csLike.getPostid());
			like.setTargetId(csLike.getTargetId());
			like.setLiker(csLike.getLiker());
			// The like time is widened to long.
			like.setLikeTime((long) csLike.getLikeTime());
			like.setTargetType(csLike.getType().getNumber());
			List<String> parameter = csLike.getTargetParametersList();
			// likes on comments carry content, comment sender and floor as target parameters
			if (csLike.getType().getNumber() == 2 && parameter.size() >= 4) {
				like.setContent(parameter.get(1));
				like.setCommentSender(parameter.get(2));
				like.setFloor(parameter.get(3));
			}
			rspLikes.add(like);
		}
		getRspLikes().put(post.getPostId(), rspLikes);
	}

	public List<Post> getRspPosts() {
		return rspPosts;
	}

	/**
	 * The request and posts/comments setters return this for chaining. The other result setters
	 * return void.
	 */
	public FetchPostsInfoHttpTask setRspPosts(List<Post> posts) {
		this.rspPosts = posts;
		return this;
	}

	public HashMap<String, List<Comment>> getRspComments() {
		return rspComments;
	}

	public FetchPostsInfoHttpTask setRspComments(HashMap<String, List<Comment>> comments) {
		this.rspComments = comments;
		return this;
	}

	public List<String> getReqPostIds() {
		return reqPostIds;
	}

	public FetchPostsInfoHttpTask setReqPostIds(List<String> postids) {
		this.reqPostIds = postids;
		return this;
	}

	/**
	 * Creates the list on first use, sized to this batch, and then appends. If a list was given
	 * through setReqPostIds, the new ids are appended into that same list object.
	 */
	public FetchPostsInfoHttpTask addReqPostIds(String... postids) {
		if (this.reqPostIds == null) {
			this.reqPostIds = new ArrayList<String>(postids.length);
		}
		for (String s : postids) {
			this.reqPostIds.add(s);
		}
		return this;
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
}
