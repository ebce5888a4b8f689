/*
 * Encodes a post-list request from the group, plate, paging, last-fetch-time and strategy fields,
 * and decodes the reply into posts plus side tables for comments, hot comments, medias, likes,
 * sender user infos, sender domains and tags. decodeResponseBody replaces every result container
 * except the top-post list before filling them, then walks each post and hands its parts to the
 * decode helpers. The helpers share the result maps: comments and medias are keyed by post id for
 * a post's own items and by comment id for a comment's items, so one map mixes both kinds of key.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.Tag;
import com.cyroria.tongshi.entity.TopPost;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.utils.DecodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class FetchPostListHttpTask extends BaseHttpTask<FetchPostListHttpTask> {

    private int reqGroupId;
    private int reqPlate;
    private int reqOffset;
    private int reqCount;
    private int reqLastFetchTime;
    /**
     * Result fields start null and stay null until a reply with a post-list part is decoded,
     * unless a caller installs containers through the setters.
     */
    private List<Post> rspPosts;
    /**
     * Keyed by post id for top-level comments and by comment id for nested replies.
     */
    private HashMap<String, List<Comment>> rspComments;
    private HashMap<String, List<Comment>> rspHotComments;  //热门评论
    /**
     * Keyed by the post id or comment id that owns the medias.
     */
    private HashMap<String, List<Media>> rspMedias;
    private HashMap<String, List<Like>> rspLikes;
    private List<UserInfo> rspSenderUserinfos;
    /**
     * Not filled by decodeResponseBody; in this class only its setter assigns it.
     */
    private List<TopPost> rspTopPostList;
    private List<Domain> rspSenderDomains;
    private int reqStrategy;



    private List<Tag> rspTags;
    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder reqBuilder) {

        GalbezaCs.CSFetchPostReq.Builder fetchPostReqBuilder = GalbezaCs.CSFetchPostReq.newBuilder();
        fetchPostReqBuilder.setGroupId(getReqGroupId());
        fetchPostReqBuilder.setPlate(getReqPlate());
        fetchPostReqBuilder.setOffset(getReqOffset());
        fetchPostReqBuilder.setCount(getReqCount());
        // Zero counts as not given, so the field is left unset rather than sent as 0; the strategy
        // below follows the same rule.
        if (getReqLastFetchTime() != 0) {
            fetchPostReqBuilder.setLastFetchTime(getReqLastFetchTime());
        }

        if (getReqStrategy() != 0) {
            fetchPostReqBuilder.setStrategy(getReqStrategy());
        }
        reqBuilder.setFetchPostList(fetchPostReqBuilder);


        return GalbezaCs.CSCmd.CS_CMD_FETCH_POST_LIST;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg) {
        // Without a post-list part, error code -10000 is set and the result fields keep their
        // earlier values, null if never assigned.
        if (!msg.hasFetchPostList()) {
            setRspErrorCode(-10000);
            return;
        }
        GalbezaCs.CSFetchPostRsp fetchPostRsp = msg.getFetchPostList();

        // Fresh containers on each decode, so results from an earlier reply on the same instance
        // are dropped rather than merged. This must run before the helpers, which add through the
        // getters and fields.
        setRspPosts(new ArrayList<Post>());
        setRspComments(new HashMap<String, List<Comment>>());
        setRspMedias(new HashMap<String, List<Media>>());
        setRspLikes(new HashMap<String, List<Like>>());
        setRspSenderUserinfos(new ArrayList<UserInfo>());
        setRspSenderDomains(new ArrayList<Domain>());
        setRspHotComments(new HashMap<String, List<Comment>>());
        setRspTags(new ArrayList<Tag>());

        //解析用户信息
        int tempInt = fetchPostRsp.getSenderInfosCount();

        // Senders are collected into a flat list in reply order, separate from the posts.
        if (tempInt > 0) {
            List<CsCommon.UserInfo> tempUserinfoList = fetchPostRsp.getSenderInfosList();
            for (CsCommon.UserInfo tempUserInfo : tempUserinfoList) {

                decodeUserInfo(tempUserInfo);
            }
        }

        //解析域名的信息...
        tempInt = fetchPostRsp.getSenderDomainsCount();
        if (tempInt > 0) {

            List<CsCommon.Domain> tempSenderDomainList = fetchPostRsp.getSenderDomainsList();

            for (CsCommon.Domain tempDomain : tempSenderDomainList) {
                decodeSenderDomains(tempDomain);
            }
        }

        //解析 话题的信息
        if(fetchPostRsp.getTagsList().size()>0){
            // The tag id fills both of the first two constructor arguments, widened to long, with
            // the description as the third.
            List<CsCommon.Tag> tagsList = fetchPostRsp.getTagsList();
            for (CsCommon.Tag tag_objec:tagsList){
                Tag temptag = new Tag((long)tag_objec.getTagId(),(long)tag_objec.getTagId(),tag_objec.getDescription());
                getRspTags().add(temptag);
            }

        }


        //解析贴的内容信息
        tempInt = fetchPostRsp.getListsCount();
        // Each post is typed 1 and given its id and both modify times before its optional parts
        // are decoded.
        if (tempInt != 0) {
            List<CsCommon.Post> rsplists = fetchPostRsp.getListsList();
            for (CsCommon.Post rspPost : rsplists) {
                Post post = new Post();
                //设置贴
                post.setPostId(rspPost.getPostid());
                post.setLastAttributeModifyTime(rspPost.getLastAttributeModifyTime());
                post.setLastContentModifyTime(rspPost.getLastContentModifyTime());
                post.setType(1);

                //解析内容部分
                if (rspPost.hasContent()) {
                    // Content and attribute are decoded only when present, so an absent part
                    // leaves those Post fields at their defaults.
                    CsCommon.Content rspContent = rspPost.getContent();
                    DecodeUtils.decodePostContent(post, rspContent);
                }

                //解析贴的属性部分
                if (rspPost.hasAttribute()) {
                    CsCommon.PostAttribute rspAttribute = rspPost.getAttribute();
                    decodePostAttribute(post, rspAttribute);
                }

                //解析贴的评论部分
                decodeCommentList(post, rspPost.getCommentsList());

                //解析贴的 赞 的部分
                decodeLikeList(post, rspPost.getLikesList());



                // Comments are always stored under the post id, even as an empty list. Likes, hot
                // comments and medias are stored only when the reply has some, so lookups for a
                // post without them return null from those maps.
                if(rspPost.getHotCommentsList().size()>0){
                    decodeHotCommentList(post,rspPost.getHotCommentsList());
                }

                if(rspPost.getMediasList().size()>0){
                    // Post medias are both stored in rspMedias under the post id and attached to
                    // the Post itself; comment medias only go into the map.
                    List<Media> media_list = decodeMediasList(post.getPostId(),rspPost.getMediasList());
                    post.setMediaList(media_list);
                }

                getRspPosts().add(post);
            }
        }
    }


    /**
     * Decodes hot comments the same way as decodeCommentList and records the list under the post
     * id in rspHotComments. Their medias and nested replies go into the shared rspMedias and
     * rspComments maps under each comment id.
     */
    private void decodeHotCommentList(Post post, List<CsCommon.Comment> rspHotCommentsList) {
        List<Comment> hotcomment_list = new ArrayList<>(rspHotCommentsList.size());
        for (CsCommon.Comment rspComment : rspHotCommentsList) {
            Comment comment = new Comment();
            comment.setCommentId(rspComment.getCommentid());   //comment set CommentID
            comment.setLastAttributeModifyTime(rspComment.getLastAttributeModifyTime());  //评论修改时间
            comment.setLastContentModifyTime(rspComment.getLastContentModifyTime());  //内容修改时间

            //如果包含评论属性，则解析评论属性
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

            //评论中评论
            if (rspComment.getCommentsCount() > 0) {
                decodeNestCommentList(rspComment.getCommentid(), rspComment.getCommentsList());
            }
            hotcomment_list.add(comment);
            // Overwritten on every pass, so the post keeps the last hot comment's id: for hot
            // comments A then B it ends as B.
            post.setHotCommentId(rspComment.getCommentid());

        }

        // Replaces any earlier hot list stored for the same post id.
        getRspHotComments().put(post.getPostId(),hotcomment_list); // 热门评论的列表解析
    }

    /**
     * Maps a top post onto a TopPost entity. Its post id is the numeric id as text, so 42 becomes
     * "42". Plate and group come from this task's request fields rather than from the reply.
     */
    protected void decodeTopPost(TopPost post, CsCommon.TopPost rspTopPost) {
        post.setTp_id((long) rspTopPost.getId());
        post.setPostId("" +rspTopPost.getId());
        post.setTp_desc(rspTopPost.getDesc());
        post.setTp_state(rspTopPost.getState());
        post.setTp_actionType(rspTopPost.getActionType());
        post.setTp_actionParam1(rspTopPost.getActionParam1());
        post.setTp_actionParam2(rspTopPost.getActionParam2());
        post.setTp_flag(rspTopPost.getFlag());
        post.setTp_plate(reqPlate);
        post.setGroupId(reqGroupId);
        post.setTag_url(rspTopPost.getTagUrl());
    }
    //解析用户信息
    protected void decodeUserInfo(CsCommon.UserInfo userInfo) {

        // Appends to the field directly, so decodeResponseBody must have assigned the list first.
        UserInfo entity_user_info = DecodeUtils.decodeUserInfo(userInfo);
        rspSenderUserinfos.add(entity_user_info);
    }

    //解析域名
    protected void decodeSenderDomains(CsCommon.Domain rspDomain) {
        // The domain id is widened to long and the state stored as its enum number; the result is
        // appended to the sender domain list.
        Domain senderdomains = new Domain();


        senderdomains.setDomainId((long)rspDomain.getDomainId());
        senderdomains.setGroupId(rspDomain.getGroupId());
        senderdomains .setDomain(rspDomain.getDomain());
        senderdomains .setCompanyName(rspDomain.getCompanyName());
        senderdomains .setDescription(rspDomain.getDescription());
        senderdomains .setState(rspDomain.getState().getNumber());
        senderdomains .setAddTime(rspDomain.getAddTime());
        senderdomains .setLastModifyTime(rspDomain.getLastModifyTime());
        senderdomains .setGroupName(rspDomain.getGroupName());
        senderdomains .setVerifyMethod(rspDomain.getVerifyMethord());
        senderdomains .setDefaultVerifyMethod(rspDomain.getDefaultVerifyMethord());

        getRspSenderDomains().add(senderdomains);

    }

    //解析贴的属性
    @Override
    protected void decodePostAttribute(Post post, CsCommon.PostAttribute rspAttribute) {
        //解析贴的属性部分
        post.setGroupId(rspAttribute.getGroupId());
        // Copies the attribute fields one to one; the sender is also widened to long and stored
        // again as the author id.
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

        post.setIsFollow(rspAttribute.getIsFollow()); //是否关注了此贴
        post.setShareCount(rspAttribute.getShareCount());
        post.setFollowCount(rspAttribute.getFollowCount());
        post.setLikerCount(rspAttribute.getLikerCount());


    }
    //解析评论属性
    @Override
    protected void decodeCommentAttribute(Comment comment, CsCommon.CommentAttribute rspAttribute) {

        // Copies the fields one to one, with the sender also widened to long as the author id. The
        // boolean like flag becomes 1 or 0, and an absent flag is set to 0 explicitly.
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
        if (rspAttribute.getIsLike()) {
            comment.setIsLike(1);
        } else {
            comment.setIsLike(0);
        }
        comment.setAuthorId((long) rspAttribute.getSender());
        if(rspAttribute.hasFlag()){
            comment.setFlag(rspAttribute.getFlag());
        }else{
            comment.setFlag(0);
        }

    }
    //解析评论的内容部分
    @Override
    protected void decodeCommentContent(Comment comment, CsCommon.Content rspContent) {
        // Only the abstract, title, body text and add time are copied from the content.
        comment.setAbstractContent(rspContent.getAbstract());
        comment.setTitle(rspContent.getTitle());
        comment.setContent(rspContent.getContent());
        comment.setAddTime(rspContent.getAddTime());
    }

    //解析媒体列表
    protected List<Media> decodeMediasList(String id, List<CsCommon.Media> rspMediasList) {
        // Every decoded media is marked with upload state 1 and as a network URL. The list is
        // stored in rspMedias under the given id, replacing any earlier list for that id, and is
        // also returned.
        List<Media> postmedias = new ArrayList<>(rspMediasList.size());
        for (CsCommon.Media rspMedia : rspMediasList) {
            Media postmedia = new Media();
            postmedia.setAddTime(rspMedia.getAddTime());
            postmedia.setLastModifyTime(rspMedia.getLastModifyTime());
            postmedia.setMediaId(rspMedia.getMediaId());
            postmedia.setMediaType(rspMedia.getMediaType());
            postmedia.setTargetId(rspMedia.getTargetId());
            postmedia.setMediaWidth(rspMedia.getMediaWidth());
            postmedia.setMediaHeight(rspMedia.getMediaHeight());
            postmedia.setMediaSize(rspMedia.getMediaSize());
            postmedia.setUpLoadState(1);
            postmedia.setIsNetUrl(true);
            postmedias.add(postmedia);
        }
        getRspMedias().put(id,postmedias);
        return postmedias;
    }

    //解析评论列表
    protected void decodeCommentList(Post post, List<CsCommon.Comment> rspCommentList) {

        // Top-level comments keep their default type, while nested replies decoded below get type
        // 1.
        List<Comment> comment_list = new ArrayList<>(rspCommentList.size());
        for (CsCommon.Comment rspComment : rspCommentList) {
            Comment comment = new Comment();
            comment.setCommentId(rspComment.getCommentid());   //comment set CommentID
            comment.setLastAttributeModifyTime(rspComment.getLastAttributeModifyTime());  //评论修改时间
            comment.setLastContentModifyTime(rspComment.getLastContentModifyTime());  //内容修改时间

            //如果包含评论属性，则解析评论属性
            if (rspComment.hasAttribute()) {
                CsCommon.CommentAttribute rspAttribute = rspComment.getAttribute();
                decodeCommentAttribute(comment,rspAttribute);
            }

            if (rspComment.hasContent()) {
                CsCommon.Content rspContent = rspComment.getContent();
                decodeCommentContent(comment,rspContent);
            }
            if (rspComment.getMediasList().size() > 0) {
                // The comment's medias are decoded into rspMedias under the comment id; the
                // returned list is not attached to the Comment.
                decodeMediasList(rspComment.getCommentid(), rspComment.getMediasList());
            }

            //评论中评论
            if (rspComment.getCommentsCount() > 0) {
                // Replies go into rspComments under the parent comment id, beside the post-id keys
                // in the same map.
                decodeNestCommentList(rspComment.getCommentid(), rspComment.getCommentsList());
            }
            comment_list.add(comment);

        }

        // Stored even when the list is empty, replacing any earlier list for this post id.
        getRspComments().put(post.getPostId(),comment_list);
    }

    /**
     * Decodes one level of replies. Each reply gets type 1 and group-hot 0, with its attribute and
     * content decoded, but its own medias and replies are not read.
     */
    protected void decodeNestCommentList(String commentId, List<CsCommon.Comment> rspCommentList) {

        final List<Comment> nestComments = new ArrayList<>();
        for (CsCommon.Comment rspComment : rspCommentList) {
            Comment comment = new Comment();
            comment.setCommentId(rspComment.getCommentid());   //comment set CommentID
            comment.setLastAttributeModifyTime(rspComment.getLastAttributeModifyTime());  //评论修改时间
            comment.setLastContentModifyTime(rspComment.getLastContentModifyTime());  //内容修改时间

            comment.setType(1);
            comment.setIsGroupHot(0);//是否群内高分的评论


            //如果包含评论属性，则解析评论属性
            if (rspComment.hasAttribute()) {
                CsCommon.CommentAttribute rspAttribute = rspComment.getAttribute();
                decodeCommentAttribute(comment,rspAttribute);
            }

            if (rspComment.hasContent()) {
                CsCommon.Content rspContent = rspComment.getContent();
                decodeCommentContent(comment,rspContent);
            }
            nestComments.add(comment);
        }
        // Only a non-empty list is stored; both callers shown already check for at least one
        // reply.
        if (nestComments.size() > 0) {
            getRspComments().put(commentId, nestComments);
        }

    }

    /**
     * Converts likes the same way as the likes-only task and stores them under the post id.
     */
    protected void decodeLikeList(Post post, List<CsCommon.Like> likes) {

        List<Like> like_list = new ArrayList<>();
        for(CsCommon.Like like : likes){

            Like entity_like = new Like();

            entity_like.setPostId(like.getPostid());
            entity_like.setTargetId(like.getTargetId());
            entity_like.setLiker(like.getLiker());
            entity_like.setLikeTime((long)like.getLikeTime());
            entity_like.setTargetType(like.getType().getNumber());
            List<String> target_params = like.getTargetParametersList();

            // 类型 2 的赞带有评论内容、评论发送者和楼层参数
            if(like.getType().getNumber() == 2 && target_params.size()>= 4){
                entity_like.setContent(target_params.get(1));
                entity_like.setCommentSender(target_params.get(2));
                entity_like.setFloor(target_params.get(3));
            }
            like_list.add(entity_like);
        }

        // Posts without likes get no entry, so getRspLikes().get(postId) returns null for them.
        if(like_list.size() > 0){
            getRspLikes().put(post.getPostId(),like_list);
        }
    }


    //      Set Get
    public int getReqGroupId() {
        return reqGroupId;
    }

    public FetchPostListHttpTask setReqGroupId(int reqGroupId) {
        this.reqGroupId = reqGroupId;
        return this;
    }

    public int getReqPlate() {
        return reqPlate;
    }

    public FetchPostListHttpTask setReqPlate(int reqPlate) {
        this.reqPlate = reqPlate;
        return this;
    }

    public int getReqOffset() {
        return reqOffset;
    }

    public FetchPostListHttpTask setReqOffset(int reqOffset) {
        this.reqOffset = reqOffset;
        return this;
    }

    public int getReqCount() {
        return reqCount;
    }

    public FetchPostListHttpTask setReqCount(int reqCount) {
        this.reqCount = reqCount;
        return this;
    }

    public int getReqLastFetchTime() {
        return reqLastFetchTime;
    }

    public FetchPostListHttpTask setReqLastFetchTime(int reqLastFetchTime) {
        this.reqLastFetchTime = reqLastFetchTime;
        return this;
    }

    public List<Post> getRspPosts() {
        return rspPosts;
    }

    /**
     * Result setters let a caller swap containers, but a later successful decode replaces them
     * again, except the top-post list.
     */
    public FetchPostListHttpTask setRspPosts(List<Post> rspPosts) {
        this.rspPosts = rspPosts;
        return this;
    }

    public HashMap<String, List<Comment>> getRspComments() {
        return rspComments;
    }

    public FetchPostListHttpTask setRspComments(HashMap<String, List<Comment>> rspComments) {
        this.rspComments = rspComments;
        return this;
    }

    public HashMap<String, List<Media>> getRspMedias() {
        return rspMedias;
    }

    public FetchPostListHttpTask setRspMedias(HashMap<String, List<Media>> rspMedias) {
        this.rspMedias = rspMedias;
        return this;
    }

    public List<UserInfo> getRspSenderUserinfos() {
        return rspSenderUserinfos;
    }

    public FetchPostListHttpTask setRspSenderUserinfos(List<UserInfo> rspSenderUserinfos) {
        this.rspSenderUserinfos = rspSenderUserinfos;
        return this;
    }

    public List<TopPost> getRspTopPostList() {
        return rspTopPostList;
    }

    public FetchPostListHttpTask setRspTopPostList(List<TopPost> rspTopPostList) {
        this.rspTopPostList = rspTopPostList;
        return this;
    }

    public List<Domain> getRspSenderDomains() {
        return rspSenderDomains;
    }

    /**
     * Unlike most setters here, this one, setRspLikes and setRspHotComments return void and cannot
     * be chained.
     */
    public void setRspSenderDomains(List<Domain> rspSenderDomains) {
        this.rspSenderDomains = rspSenderDomains;
    }

    public HashMap<String, List<Like>> getRspLikes() {
        return rspLikes;
    }

    public void setRspLikes(HashMap<String, List<Like>> rspLikes) {
        this.rspLikes = rspLikes;
    }

    public int getReqStrategy() {
        return reqStrategy;
    }

    public FetchPostListHttpTask setReqStrategy(int reqStrategy) {
        this.reqStrategy = reqStrategy;
        return this;
    }

    public HashMap<String, List<Comment>> getRspHotComments() {
        return rspHotComments;
    }

    public void setRspHotComments(HashMap<String, List<Comment>> rspHotComments) {
        this.rspHotComments = rspHotComments;
    }

    public List<Tag> getRspTags() {
        return rspTags;
    }

    public FetchPostListHttpTask setRspTags(List<Tag> rspTags) {
        this.rspTags = rspTags;
        return this;
    }
}
