/*
 * Builds the group hot-comments request from a group id, offset and count, then parses the reply
 * into lists and maps that a caller reads once the exchange is done. Decoding first replaces every
 * result container except the user-info list, then turns wire comments and posts into entity
 * objects. While each comment or post is decoded, its media list goes into one shared map keyed by
 * that comment or post id, and a post's likes go into a map keyed by post id. Comment ids are
 * copied as plain strings, and sender user infos are converted through DecodeUtils.
 */
package com.cyroria.tongshi.httptask;

import com.google.protobuf.ProtocolStringList;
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
 * Left abstract, so a concrete subclass is needed to run it; the request setters return the task
 * itself, so offset, count and group id can be chained before encoding.
 */
public abstract class FetchGroupHotCommentsHttpTask extends BaseHttpTask<FetchGroupHotCommentsHttpTask> {
    private List<String> rspCommentIds;//帖子评论ID
    private List<Comment> rspComments;//帖子评论
    private int reqCount;//请求个数
    private int reqOffset;//请求偏移
    private List<Post> rspPosts;//帖子内容
    private List<UserInfo> rspSenderUserinfos;//帖子作者信息
    private List<Domain> rspSenderDomains;//帖子作者域信息
    /**
     * Comment media and post media share this one map, keyed by the comment id or the post id.
     */
    private HashMap<String, List<Media>> rspMedias;//媒体内容集合
    /**
     * Only posts that came back with at least one like get an entry here.
     */
    private HashMap<String, List<Like>> rspLikes;//帖子喜欢列表
    private HashMap<String, List<Comment>> rspHotComments;//帖子最热评论等
    private int reqGroupId;//请求的群组ID

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder builder) {

        // The three request fields are plain ints, so any that were never set are sent as 0.
        GalbezaCs.CSFetchGroupHotCommentsReq.Builder body = GalbezaCs.CSFetchGroupHotCommentsReq.newBuilder();
        body.setOffset(getReqOffset());
        body.setCount(getReqCount());
        body.setGroupId(getReqGroupId());
        builder.setFetchGrouphotcomments(body);
        // The returned command names which body was placed on the outer request builder.
        return GalbezaCs.CSCmd.CS_CMD_FETCH_GROUP_HOT_COMMENTS;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg) {
        // Without the hot-comments body the error code is set to -10000 and nothing else changes,
        // so result fields keep their earlier values, null on a fresh task; callers should check
        // the error code first.
        if (!msg.hasFetchGrouphotcomments()) {
            setRspErrorCode(-10000);
            return;
        }
        GalbezaCs.CSFetchGroupHotCommentsRsp rspBody = msg.getFetchGrouphotcomments();
        // A new list is made even when no ids arrive, so an empty reply gives an empty list rather
        // than null.
        setRspCommentIds(new ArrayList<String>());
        if (rspBody.getCommentidsCount() != 0) {
            ProtocolStringList Commentids = rspBody.getCommentidsList();
            String CommentID;
            for (String aCommentids : Commentids) {
                CommentID = aCommentids;
                getRspCommentIds().add(CommentID);
            }
        }

        // The containers are replaced before any decoding because decodeLikeList writes into
        // getRspLikes() without a null check and decodeMedias adds to getRspMedias(); replacing
        // them also drops results left from an earlier decode on the same task.
        setRspComments(new ArrayList<Comment>());
        setRspPosts(new ArrayList<Post>());
        setRspMedias(new HashMap<String, List<Media>>());
        setRspLikes(new HashMap<String, List<Like>>());
        setRspSenderDomains(new ArrayList<Domain>());
        setRspHotComments(new HashMap<String, List<Comment>>());
        // Comments, posts and user infos are read from the outer response message, not from the
        // hot-comments body. Comments are decoded before posts, so if a post and a comment share
        // an id, the post's media list replaces the comment's in the shared map.
        if (msg.getRspCommentsCount() > 0) {
            //解析Comment,将Comment对象添加进列表显示
            decodeComments(getRspComments(), msg.getRspCommentsList());
        }
        if (msg.getRspPostsCount() > 0) {
            CsCommon.Post rspPost;
            CsCommon.PostAttribute rspAttribute;
            CsCommon.Content rspContent;
            Post post;
            List<CsCommon.Post> Rsplists = msg.getRspPostsList();
            for (CsCommon.Post aRspPost : Rsplists) {
                rspPost = aRspPost;
                post = new Post();
                post.setPostId(rspPost.getPostid());
                post.setLastAttributeModifyTime(rspPost.getLastAttributeModifyTime());
                post.setLastContentModifyTime(rspPost.getLastContentModifyTime());
                // Every post decoded from this response is tagged with type 1.
                post.setType(1);
                if (rspPost.hasContent()) {
                    rspContent = rspPost.getContent();
                    DecodeUtils.decodePostContent(post, rspContent);
                }
                if (rspPost.hasAttribute()) {
                    rspAttribute = rspPost.getAttribute();
                    decodePostAttribute(post, rspAttribute);
                }
                //解析Post的喜欢Like的列表
                decodeLikeList(post, rspPost.getLikesList());
                //解析多媒体
                if (rspPost.getMediasList().size() > 0) {
                    // Post media are filed under the post id; a post with no media gets no entry.
                    decodeMedias(post.getPostId(), rspPost.getMediasList());
                }
                getRspPosts().add(post);
            }
        }

        // Unlike the other containers, this list is only created when user infos are present, so
        // with none it stays null or keeps a previous decode's list.
        if (msg.getRspUserinfosCount() > 0) {
            setRspSenderUserinfos(new ArrayList<UserInfo>());
            List<CsCommon.UserInfo> userInfos = msg.getRspUserinfosList();
            for (CsCommon.UserInfo info : userInfos) {
                getRspSenderUserinfos().add(DecodeUtils.decodeUserInfo(info));
            }
        }
    }

    /**
     * Copies the wire post attributes onto the entity; the sender value is also stored as the
     * author id, and isLike is copied as it arrives, unlike the 1/0 conversion done for comments.
     */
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
        post.setAuthorId((long) rspAttribute.getSender());
        post.setDispStrategy(rspAttribute.getDispStrategy());
        post.setIsFollow(rspAttribute.getIsFollow());
        post.setShareCount(rspAttribute.getShareCount());
        post.setFollowCount(rspAttribute.getFollowCount());
        post.setLikerCount(rspAttribute.getLikerCount());
    }

    /**
     * Appends one Comment per wire comment in server order to the given list; attribute and
     * content are each applied only when present on the wire.
     */
    protected void decodeComments(List<Comment> rspComments, List<CsCommon.Comment> rspCommentsList) {
        Comment comment;
        CsCommon.Comment rspComment;
        CsCommon.CommentAttribute rspAttribute;
        CsCommon.Content rspContent;
        for (CsCommon.Comment aRspCommentsList : rspCommentsList) {
            rspComment = aRspCommentsList;
            comment = new Comment();
            comment.setCommentId(rspComment.getCommentid());
            comment.setLastAttributeModifyTime(rspComment.getLastAttributeModifyTime());
            comment.setLastContentModifyTime(rspComment.getLastContentModifyTime());
            if (rspComment.hasAttribute()) {
                rspAttribute = rspComment.getAttribute();
                decodeCommentAttribute(comment, rspAttribute);
            }
            if (rspComment.hasContent()) {
                rspContent = rspComment.getContent();
                decodeCommentContent(comment, rspContent);
            }
            if (rspComment.getMediasList().size() > 0) {
                // Comment media are filed in the shared media map under the comment id.
                decodeMedias(rspComment.getCommentid(), rspComment.getMediasList());
            }
            rspComments.add(comment);
        }
    }

    @Override
    protected void decodeCommentContent(Comment comment, CsCommon.Content rspContent) {
        comment.setAbstractContent(rspContent.getAbstract());
        comment.setTitle(rspContent.getTitle());
        comment.setContent(rspContent.getContent());
        comment.setAddTime(rspContent.getAddTime());
    }

    @Override
    protected void decodeCommentAttribute(Comment comment, CsCommon.CommentAttribute rspAttribute) {
        // Copies the wire comment attributes onto the entity; the sender is also used as the
        // author id below.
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
        comment.setCommentTimes(rspAttribute.getCommentTimes());
        comment.setTargetSender(rspAttribute.getTargetSender());
        comment.setCommentCounts(rspAttribute.getCommentCounts());
        // The wire boolean becomes 1 for liked and 0 otherwise on the entity.
        if (rspAttribute.getIsLike()) {
            comment.setIsLike(1);
        } else {
            comment.setIsLike(0);
        }

        comment.setAuthorId((long) rspAttribute.getSender());
        // An absent flag is stored as 0 explicitly instead of relying on the wire default.
        if (rspAttribute.hasFlag()) {
            comment.setFlag(rspAttribute.getFlag());
        } else {
            comment.setFlag(0);
        }
    }

    /**
     * Converts a post's wire likes into Like entities and files them in the likes map under the
     * post id; a later call for the same post id replaces the earlier list.
     */
    protected void decodeLikeList(Post post, List<CsCommon.Like> likes) {
        Like like;
        List<Like> likeList = new ArrayList<Like>();
        for (CsCommon.Like aLikeList : likes) {
            like = new Like();
            like.setPostId(aLikeList.getPostid());
            like.setTargetId(aLikeList.getTargetId());
            like.setLiker(aLikeList.getLiker());
            like.setLikeTime((long) aLikeList.getLikeTime());
            like.setTargetType(aLikeList.getType().getNumber());
            List<String> params = aLikeList.getTargetParametersList();
            // type 2: like on a comment, parameters carry content, sender and floor
            if (aLikeList.getType().getNumber() == 2) {
                if (params.size() >= 4) {
                    like.setContent(params.get(1));
                    like.setCommentSender(params.get(2));
                    like.setFloor(params.get(3));
                }
            }
            likeList.add(like);
        }
        // Posts with no likes get no key, so getRspLikes().get(postId) returns null for them.
        if (likeList.size() > 0) {
            getRspLikes().put(post.getPostId(), likeList);
        }
    }

    /**
     * Builds Media entities for one comment or post and stores them under that id. It creates the
     * map if it is missing, and a second call with the same id replaces the earlier list.
     */
    protected void decodeMedias(String id, List<CsCommon.Media> rspMediasList) {
        if (getRspMedias() == null) {
            setRspMedias(new HashMap<String, List<Media>>());
        }
        Media media;
        List<Media> mediaList = new ArrayList<Media>(rspMediasList.size());
        CsCommon.Media media1;
        for (CsCommon.Media aRspMediasList : rspMediasList) {
            media1 = aRspMediasList;
            media = new Media();
            media.setAddTime(media1.getAddTime());
            media.setLastModifyTime(media1.getLastModifyTime());
            media.setMediaId(media1.getMediaId());
            media.setMediaType(media1.getMediaType());
            media.setTargetId(media1.getTargetId());
            media.setMediaWidth(media1.getMediaWidth());
            media.setMediaHeight(media1.getMediaHeight());
            media.setMediaSize(media1.getMediaSize());
            // Every decoded media item is marked as already uploaded and as referring to a network
            // URL.
            media.setUpLoadState(1);
            media.setIsNetUrl(true);
            mediaList.add(media);
        }
        getRspMedias().put(id, mediaList);
    }

    /**
     * The getters below hand out the live containers, so changes a caller makes show up in the
     * task's own results.
     */
    public List<String> getRspCommentIds() {
        return rspCommentIds;
    }

    public FetchGroupHotCommentsHttpTask setRspCommentIds(List<String> rspCommentIds) {
        this.rspCommentIds = rspCommentIds;
        return this;
    }

    public int getReqCount() {
        return reqCount;
    }

    public FetchGroupHotCommentsHttpTask setReqCount(int reqCount) {
        this.reqCount = reqCount;
        return this;
    }

    public int getReqOffset() {
        return reqOffset;
    }

    public FetchGroupHotCommentsHttpTask setReqOffset(int reqOffset) {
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
        return this.rspHotComments;
    }

    public void setRspHotComments(HashMap<String, List<Comment>> rspHotComments) {
        this.rspHotComments = rspHotComments;
    }

    public List<Comment> getRspComments() {
        return rspComments;
    }

    public FetchGroupHotCommentsHttpTask setRspComments(List<Comment> rspComments) {
        this.rspComments = rspComments;
        return this;
    }

    public int getReqGroupId() {
        return reqGroupId;
    }

    public FetchGroupHotCommentsHttpTask setReqGroupId(int reqGroupId) {
        this.reqGroupId = reqGroupId;
        return this;
    }
}
