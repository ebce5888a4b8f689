/*
 * Builds a request from a list of post ids and turns the returned posts into Post entities. Each
 * post's comments and likes are stored in maps keyed by its post id. Comments and likes are not
 * attached to the Post objects themselves. No sender infos or medias are decoded here.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.utils.DecodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

/**
 * 通过postId列表获得文章的信息
 */
public abstract class FetchPostInfoHttpTask extends BaseHttpTask<FetchPostInfoHttpTask>{
    /**
     * Must be non-null before encoding; it can be filled through the setter or through
     * addReqPostIds.
     */
    private List<String> reqPostIds;
    private List<Post> rspPostList;
    /**
     * Maps post id to that post's comments. It is only reset when a response has no posts;
     * otherwise entries are added to the existing map.
     */
    private HashMap<String,List<Comment>> rspPostCommentList;
    /**
     * Maps post id to likes. It is created lazily and added to, and is not reset between decodes.
     */
    private HashMap<String, List<Like>> rspLikes;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder csReqBuilder) {

        GalbezaCs.CSFetchPostsInfoReq.Builder csFetchPostsInfoReqBuilder = GalbezaCs.CSFetchPostsInfoReq.newBuilder();

        // A null id list here makes the protobuf addAll call throw, so at least an empty list must
        // be set first.
        csFetchPostsInfoReqBuilder.addAllPostids(getReqPostIds());
        csReqBuilder.setFetchPostsinfo(csFetchPostsInfoReqBuilder);

        return GalbezaCs.CSCmd.CS_CMD_FETCH_POST_INFO;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd csCmd, GalbezaCs.CSRsp csRsp) {
        if(!csRsp.hasFetchPostsinfo()){
            // No response fields are touched on this path, so they keep their earlier values.
            setRspErrorCode(-10000);
        }else{
            GalbezaCs.CSFetchPostsInfoRsp csFetchPostsInfoRsp = csRsp.getFetchPostsinfo();
            if(csFetchPostsInfoRsp.getPostsCount() == 0){
                // An empty response yields an empty post list and an empty comment map. rspLikes
                // is left as it was.
                setRspPostList(new ArrayList<Post>());
                setRspPostCommentList(new HashMap<String, List<Comment>>());
            }else{
                // The post list is replaced on each decode. The comment and like maps are only
                // created when null, so existing maps are reused.
                setRspPostList(new ArrayList<Post>(csFetchPostsInfoRsp.getPostsCount()));
                List<CsCommon.Post> rsplists = csFetchPostsInfoRsp.getPostsList();
                for(CsCommon.Post rspPost: rsplists){
                    Post post = new Post();
                    post.setPostId(rspPost.getPostid());
                    post.setLastAttributeModifyTime(rspPost.getLastAttributeModifyTime());
                    post.setLastContentModifyTime(rspPost.getLastContentModifyTime());
                    // Every post decoded here is marked type 1.
                    post.setType(1);
                    if(rspPost.hasAttribute()){
                        CsCommon.PostAttribute postAttribute = rspPost.getAttribute();
                        decodePostAttribute(post,postAttribute);
                    }
                    if(rspPost.hasContent()){
                        CsCommon.Content content = rspPost.getContent();
                        DecodeUtils.decodePostContent(post, content);
                    }
                    // Comments and likes are stored only in the response maps, keyed by the post
                    // id set above.
                    decodeCommentList(post,rspPost.getCommentsList());
                    decodeLikeList(post,rspPost.getLikesList());
                    getRspPostList().add(post);
                }

            }
        }
    }


    @Override
    protected void decodePostAttribute(Post post, CsCommon.PostAttribute rspTarget) {
        post.setGroupId(rspTarget.getGroupId());
        post.setPlate(rspTarget.getPlate());
        post.setSender(rspTarget.getSender());
        post.setDomainId(rspTarget.getDomainId());
        post.setContentType(rspTarget.getContentType());
        post.setMediaCount(rspTarget.getMediaCount());
        post.setFlag(rspTarget.getFlag());
        post.setState(rspTarget.getState());
        post.setScore(rspTarget.getScore());
        post.setViewCount(rspTarget.getViewCount());
        post.setCommentCount(rspTarget.getCommentCount());
        post.setCommentTimes(rspTarget.getCommentTimes());
        post.setLikeCount(rspTarget.getLikeCount());
        post.setOpposeCount(rspTarget.getOpposeCount());
        post.setIsLike(rspTarget.getIsLike());
        post.setSessionid(rspTarget.getSessionid());
        post.setLastCommentTime(rspTarget.getLastCommentTime());
        post.setDispStrategy(rspTarget.getDispStrategy());
        post.setIsFollow(rspTarget.getIsFollow());
        // The author id repeats the sender, widened to long.
        post.setAuthorId((long) rspTarget.getSender());
    }


    @Override
    protected void decodeCommentAttribute(Comment comment , CsCommon.CommentAttribute rspSrc) {
        comment.setParentid(rspSrc.getParentid());
        comment.setSender(rspSrc.getSender());
        comment.setDomainId(rspSrc.getDomainId());
        comment.setContentType(rspSrc.getContentType());
        comment.setMediaCount(rspSrc.getMediaCount());
        comment.setState(rspSrc.getState());
        comment.setFloor(rspSrc.getFloor());
        comment.setLikeCount(rspSrc.getLikeCount());
        comment.setOpposeCount(rspSrc.getOpposeCount());
        comment.setPostid(rspSrc.getPostid());
        comment.setTargetId(rspSrc.getTargetId());
        comment.setTargetSender(rspSrc.getTargetSender());
        comment.setCommentTimes(rspSrc.getCommentTimes());
        // The boolean like state becomes 1 or 0. No flag or author id is set for comments here.
        if(rspSrc.getIsLike()){
            comment.setIsLike(1);
        }else{
            comment.setIsLike(0);
        }
    }

    @Override
    protected void decodeCommentContent(Comment comment,CsCommon.Content content) {
        comment.setAbstractContent(content.getAbstract());
        comment.setTitle(content.getTitle());
        comment.setContent(content.getContent());
        comment.setAddTime(content.getAddTime());
    }


    /**
     * Decodes comments in response order, marks each one type 1, and stores the list under the
     * post id. A post with no comments gets an empty list.
     */
    protected void decodeCommentList(Post post, List<CsCommon.Comment> commentList) {
        List<Comment> postCommentList = new ArrayList<Comment>(commentList.size());
        for(CsCommon.Comment comm: commentList){
            Comment comment1 = new Comment();
            comment1.setCommentId(comm.getCommentid());
            comment1.setLastAttributeModifyTime(comm.getLastAttributeModifyTime());
            comment1.setLastContentModifyTime(comm.getLastContentModifyTime());
            comment1.setType(1);
            if(comm.hasAttribute()){
                CsCommon.CommentAttribute csCommentAttribute = comm.getAttribute();
                decodeCommentAttribute(comment1,csCommentAttribute);
            }

            if(comm.hasContent()){
                CsCommon.Content content = comm.getContent();
                decodeCommentContent(comment1,content);
            }
            postCommentList.add(comment1);
        }
        if(getRspPostCommentList() == null){
            setRspPostCommentList(new HashMap<String, List<Comment>>());
        }
        // A repeated post id in the response replaces the earlier list for that id.
        getRspPostCommentList().put(post.getPostId(),postCommentList);

    }

    /**
     * The like parameter rule matches the post-list task: type number 2 with at least four
     * parameters fills content, comment sender and floor from parameters 1 to 3.
     */
    protected void decodeLikeList(Post post, List<CsCommon.Like> likes) {
        List<Like> likeList = new ArrayList<Like>();
        for(CsCommon.Like like: likes){
            Like like1 = new Like();
            like1.setPostId(like.getPostid());
            like1.setTargetId(like.getTargetId());
            like1.setLiker(like.getLiker());
            like1.setLikeTime((long) like.getLikeTime());
            like1.setTargetType(like.getType().getNumber());
            List<String> parameters = like.getTargetParametersList();
            if(like.getType().getNumber() == 2 && parameters.size() >= 4){
                like1.setContent(parameters.get(1));
                like1.setCommentSender(parameters.get(2));
                like1.setFloor(parameters.get(3));
            }
            likeList.add(like1);
        }
        if(getRspLikes() == null){
            setRspLikes(new HashMap<String, List<Like>>());
        }
        // Stored only in the map, keyed by post id. A repeated id replaces the earlier list.
        getRspLikes().put(post.getPostId(),likeList);
    }

    public List<Post> getRspPostList() {
        return rspPostList;
    }

    public FetchPostInfoHttpTask setRspPostList(List<Post> rspPostList) {
        this.rspPostList = rspPostList;
        return this;
    }

    public HashMap<String, List<Comment>> getRspPostCommentList() {
        return rspPostCommentList;
    }

    public FetchPostInfoHttpTask setRspPostCommentList(HashMap<String, List<Comment>> rspPostCommentList) {
        this.rspPostCommentList = rspPostCommentList;
        return this;
    }

    public List<String> getReqPostIds() {
        return reqPostIds;
    }

    public FetchPostInfoHttpTask setReqPostIds(List<String> reqPostIds) {
        this.reqPostIds = reqPostIds;
        return this;
    }

    public HashMap<String, List<Like>> getRspLikes() {
        return rspLikes;
    }

    public void setRspLikes(HashMap<String, List<Like>> rspLikes) {
        this.rspLikes = rspLikes;
    }

    //helper
    public FetchPostInfoHttpTask addReqPostIds(String... postId){
        if(reqPostIds == null){
            reqPostIds = new ArrayList<String>(postId.length);
        }
        for(String s: postId) {
            reqPostIds.add(s);
        }
        return this;
    }
}
