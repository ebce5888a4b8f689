/*
 * Fetches posts that changed since a given check time and turns the protobuf reply into app
 * entities: a post list plus maps of comments, likes and sender profiles keyed by string id.
 * decodeResponseBody replaces all four collections on each call. For each protobuf post it decodes
 * attributes and content, then the post's comments and likes, and finally attaches a sender
 * profile. Sender profiles are gathered as a side effect of decodePostAttribute and
 * decodeCommentAttribute into one shared map, so a profile can be looked up only after the
 * matching attribute has been decoded.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.utils.DecodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class CheckUserNewPostHttpTask extends BaseHttpTask<CheckUserNewPostHttpTask> {
    private int reqLastCheckTime;
    /**
     * Posts in reply order; null until the first successful decode.
     */
    private List<Post> rspPostList;
    /**
     * Comments per post id. Each decoded post gets an entry, an empty list when it has no
     * comments.
     */
    private HashMap<String, List<Comment>> rspPostCommentList;
    /**
     * Holds post senders under the post id and comment senders under the comment id, all in this
     * one map.
     */
    private HashMap<String, UserInfo> rspSenderUserinfos;
    /**
     * Likes per post id. As with the comment map, each decoded post gets an entry even when it has
     * no likes.
     */
    private HashMap<String, List<Like>> rspLikes;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder csReq) {
        GalbezaCs.CSCheckUserNewPostReq.Builder req = GalbezaCs.CSCheckUserNewPostReq.newBuilder();
        req.setLastFetchTime(getReqLastCheckTime());
        csReq.setCheckUsernewpost(req);
        return GalbezaCs.CSCmd.CS_CMD_CHECK_USER_NEW_POST;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd responseCmd, GalbezaCs.CSRsp csRsp) {
        if (!csRsp.hasCheckUsernewpost()) {
            // A reply without this body gets error code -10000, and the collections from any
            // earlier decode stay as they were.
            setRspErrorCode(-10000);
            return;
        }

        final GalbezaCs.CSCheckUserNewPostRsp rsp = csRsp.getCheckUsernewpost();
        // Fresh collections on every decode, so data from an earlier reply never mixes in. The
        // list is presized to the reply's post count.
        setRspPostList(new ArrayList<Post>(rsp.getListsCount()));
        setRspSenderUserinfos(new HashMap<String, UserInfo>());
        setRspPostCommentList(new HashMap<String, List<Comment>>());
        setRspLikes(new HashMap<String, List<Like>>());

        final List<CsCommon.Post> rsplists = rsp.getListsList();

        for (CsCommon.Post rspPost : rsplists) {
            Post post = new Post();
            post.setPostId(rspPost.getPostid());
            post.setLastAttributeModifyTime(rspPost.getLastAttributeModifyTime());
            post.setLastContentModifyTime(rspPost.getLastContentModifyTime());
            // Every post decoded here gets type 1, whatever the reply holds.
            post.setType(1);
            // Attributes must be decoded before the sender lookup below, because
            // decodePostAttribute is what stores the sender profile under this post id.
            if (rspPost.hasAttribute()) {
                final CsCommon.PostAttribute rspAttribute = rspPost.getAttribute();
                decodePostAttribute(post, rspAttribute);
            }

            if (rspPost.hasContent()) {
                final CsCommon.Content rspContent = rspPost.getContent();
                DecodeUtils.decodePostContent(post, rspContent);
            }

            // Both helpers key their output by post id. If a post id repeats in the reply, the
            // later post's comments and likes replace the earlier ones in the maps, while the post
            // list keeps both posts.
            decodeCommentList(post, rspPost.getCommentsList());
            decodeLikeList(post, rspPost.getLikesList());

            // The profile is found only if the attributes carried sender info; otherwise no user
            // info is set on the post.
            UserInfo userInfo = getRspSenderUserinfos().get(post.getPostId());
            if (userInfo != null) {
                post.setUserInfo(userInfo);
            }

            getRspPostList().add(post);
        }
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
        post.setDispStrategy(rspAttribute.getDispStrategy());
        post.setIsFollow(rspAttribute.getIsFollow());
        // The author id is the sender widened to long, so it always matches the sender field.
        post.setAuthorId((long) rspAttribute.getSender());

        // Stores the decoded profile under the post id. postId must already be set, which
        // decodeResponseBody does before calling here.
        if (rspAttribute.hasSenderInfo()) {
            decodeUserInfo(post.getPostId(), rspAttribute.getSenderInfo());
        }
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

        // The boolean like flag is stored on the comment as 1 or 0.
        if (rspAttribute.getIsLike() == true) {
            comment.setIsLike(1);
        } else {
            comment.setIsLike(0);
        }

        // The flag is 0 when the reply omits it.
        if (rspAttribute.hasFlag()) {
            comment.setFlag(rspAttribute.getFlag());
        } else {
            comment.setFlag(0);
        }

        // Stored under the comment id, which decodeCommentList sets before calling here. A comment
        // id equal to a post id would share a single entry in the map.
        if (rspAttribute.hasSenderInfo()) {
            decodeUserInfo(comment.getCommentId(), rspAttribute.getSenderInfo());
        }
    }

    /**
     * Converts the protobuf profile with DecodeUtils and stores it under the given id, replacing
     * any earlier profile for that id. Callers pass comment ids here as well as post ids.
     */
    protected void decodeUserInfo(String postId, CsCommon.UserInfo userInfo) {
        getRspSenderUserinfos().put(postId, DecodeUtils.decodeUserInfo(userInfo));
    }

    @Override
    protected void decodeCommentContent(Comment comment, CsCommon.Content rspContent) {
        comment.setAbstractContent(rspContent.getAbstract());
        comment.setTitle(rspContent.getTitle());
        comment.setContent(rspContent.getContent());
        comment.setAddTime(rspContent.getAddTime());
    }

    /**
     * Builds the post's comment list in reply order and stores it under the post id, replacing any
     * list already there. The comment id is set first because decodeCommentAttribute stores the
     * sender profile under it, and the lookup below reads it back.
     */
    protected void decodeCommentList(Post post, List<CsCommon.Comment> rspCommentList) {
        List<Comment> commentList = new ArrayList<Comment>(rspCommentList.size());
        for (CsCommon.Comment rspComment : rspCommentList) {
            final Comment comment = new Comment();
            comment.setCommentId(rspComment.getCommentid());
            comment.setLastAttributeModifyTime(rspComment.getLastAttributeModifyTime());
            comment.setLastContentModifyTime(rspComment.getLastContentModifyTime());
            if (rspComment.hasAttribute()) {
                final CsCommon.CommentAttribute rspAttribute = rspComment.getAttribute();
                decodeCommentAttribute(comment, rspAttribute);
            }

            if (rspComment.hasContent()) {
                final CsCommon.Content rspContent = rspComment.getContent();
                decodeCommentContent(comment, rspContent);
            }

            // Found only if this comment's attributes carried sender info; otherwise no user info
            // is set on the comment.
            UserInfo userInfo = getRspSenderUserinfos().get(comment.getCommentId());
            if (userInfo != null) {
                comment.setUserInfo(userInfo);
            }

            commentList.add(comment);
        }
        getRspPostCommentList().put(post.getPostId(), commentList);
    }


    /**
     * Copies each protobuf like into a Like and stores the list under the post id. The target type
     * is kept as its enum number. When that number is 2 and there are at least four target
     * parameters, entries 1 to 3 fill content, comment sender and floor, and entry 0 is not read.
     * For example, params [a, b, c, d] give content b, comment sender c and floor d; with only
     * three params those fields stay unset.
     */
    protected void decodeLikeList(Post post, List<CsCommon.Like> likes) {
        List<Like> likeList = new ArrayList<Like>();
        for (CsCommon.Like like : likes) {
            final Like newLike = new Like();
            newLike.setPostId(like.getPostid());
            newLike.setTargetId(like.getTargetId());
            newLike.setLiker(like.getLiker());
            // The like time is widened to long.
            newLike.setLikeTime((long) like.getLikeTime());
            newLike.setTargetType(like.getType().getNumber());
            final List<String> params = like.getTargetParametersList();
            if (like.getType().getNumber() == 2 && params.size() >= 4) {
                newLike.setContent(params.get(1));
                newLike.setCommentSender(params.get(2));
                newLike.setFloor(params.get(3));
            }
            likeList.add(newLike);
        }
        getRspLikes().put(post.getPostId(), likeList);
    }

    public int getReqLastCheckTime() {
        return reqLastCheckTime;
    }

    public CheckUserNewPostHttpTask setReqLastCheckTime(int reqLastCheckTime) {
        this.reqLastCheckTime = reqLastCheckTime;
        return this;
    }

    public List<Post> getRspPostList() {
        return rspPostList;
    }

    public CheckUserNewPostHttpTask setRspPostList(List<Post> rspPostList) {
        this.rspPostList = rspPostList;
        return this;
    }

    public HashMap<String, List<Comment>> getRspPostCommentList() {
        return rspPostCommentList;
    }

    public CheckUserNewPostHttpTask setRspPostCommentList(HashMap<String, List<Comment>> rspPostCommentList) {
        this.rspPostCommentList = rspPostCommentList;
        return this;
    }

    @Override
    public void onError(CheckUserNewPostHttpTask task, int errorCode, String errorDesc) {
    }

    public HashMap<String, UserInfo> getRspSenderUserinfos() {
        return rspSenderUserinfos;
    }

    public CheckUserNewPostHttpTask setRspSenderUserinfos(HashMap<String, UserInfo> rspSenderUserinfos) {
        this.rspSenderUserinfos = rspSenderUserinfos;
        return this;
    }

    public HashMap<String, List<Like>> getRspLikes() {
        return rspLikes;
    }

    /**
     * Returns void, unlike the other setters, so it can't be used in a chain.
     */
    public void setRspLikes(HashMap<String, List<Like>> rspLikes) {
        this.rspLikes = rspLikes;
    }
}
