/*
 * Builds the request that asks for the current user's own posts, from an offset, a count, a last
 * fetch time and a type, and turns the matching response into Post entities. Sender user infos are
 * decoded first and indexed by uid, so each post and each comment can be linked to its sender.
 * Sender domains are decoded next, then the posts with their attributes, content, comments, likes
 * and medias. Comments and likes are also kept in maps keyed by post id. Medias of posts and of
 * comments share a single map, keyed by the post or comment id they belong to.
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
 * Name:FetchMinePostListHttpTask
 * Description:用来获取我发表的文章列表，包含浏览量点赞量等等。
 * 实现的抽象接口请参考:{@link com.cyroria.tongshi.httptask.BaseHttpTask}
 */
public abstract class FetchMinePostListHttpTask extends BaseHttpTask<FetchMinePostListHttpTask>{
    // 请求字段
    private int reqOffset;
    /**
     * Paging window sent to the server as offset and count; for example, offset 20 with count 10
     * asks for the third page of ten.
     */
    private int reqCount;
    private int reqLastFetchTime;
    /**
     * Sent unchanged as the request type; it has no effect on decoding, which sets every post's
     * type to 1.
     */
    private int type;
    //响应字段
    private List<Post> rspPosts;
    /**
     * Keyed by post id; a post with no comments still gets an entry holding an empty list.
     */
    private HashMap<String,List<Comment>> rspComments;
    /**
     * Only replaced when the response carries at least one sender info; otherwise it keeps
     * whatever value it held before.
     */
    private List<UserInfo> rspSenderUserinfos;
    /**
     * Holds medias of posts and of comments in one map, keyed by the owning post id or comment id.
     */
    private HashMap<String,List<Media>> rspMedias;
    /**
     * Like the sender infos, only replaced when the response carries at least one domain.
     */
    private List<Domain> rspSenderDomains;
    /**
     * Keyed by post id; each decoded post adds one entry, which is empty when the post has no
     * likes.
     */
    private HashMap<String,List<Like>> rspLikes;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder csReqBuilder) {

        // The four request fields are copied into the sub-message, which is then attached to the
        // outer request builder.
        GalbezaCs.CSFetchMinePostReq.Builder csFetchMinePostReqBuilder = GalbezaCs.CSFetchMinePostReq.newBuilder();

        csFetchMinePostReqBuilder.setOffset(getReqOffset());
        csFetchMinePostReqBuilder.setCount(getReqCount());
        csFetchMinePostReqBuilder.setLastFetchTime(getReqLastFetchTime());
        csFetchMinePostReqBuilder.setType(getType());
        csReqBuilder.setFetchMinePostList(csFetchMinePostReqBuilder);

        // The returned command names this request kind alongside the body set above.
        return GalbezaCs.CSCmd.CS_CMD_FETCH_MINE_POST_LIST;
    }


    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd csCmd, GalbezaCs.CSRsp csRsp) {
        if(!csRsp.hasFetchMinePostList()){
            // No response fields are touched on this path, so they keep their earlier values.
            setRspErrorCode(-10000);
        }else{
            GalbezaCs.CSFetchMinePostRsp csFetchMinePostRsp = csRsp.getFetchMinePostList();
            // Fresh containers on every successful decode, so a second decode on the same task
            // does not mix its results with the first.
            setRspPosts(new ArrayList<Post>(csFetchMinePostRsp.getListsCount()));
            setRspComments(new HashMap<String, List<Comment>>());
            setRspMedias(new HashMap<String, List<Media>>());
            setRspLikes(new HashMap<String, List<Like>>());
            // Local uid-to-UserInfo index used only during this decode. If a uid appears twice,
            // the later entry wins.
            HashMap<Integer,UserInfo> senders = new HashMap<Integer, UserInfo>();
            if(csFetchMinePostRsp.getSenderInfosCount() > 0){
                // The list has to exist before the loop, because decodeUserInfo appends to the
                // field directly.
                setRspSenderUserinfos(new ArrayList<UserInfo>());
                for(CsCommon.UserInfo senderInfo: csFetchMinePostRsp.getSenderInfosList()){
                    decodeUserInfo(senderInfo);
                }
                for (UserInfo info : getRspSenderUserinfos()) {
                    // Keys are the uid narrowed to int, so that lookups by the int sender of a
                    // post or comment find them.
                    senders.put(info.getUid().intValue(), info);
                }
            }
            if(csFetchMinePostRsp.getSenderDomainsCount() > 0){
                setRspSenderDomains(new ArrayList<Domain>());
                for(CsCommon.Domain rspDomain: csFetchMinePostRsp.getSenderDomainsList()){
                    decodeSenderDomains(rspDomain);
                }
            }
            if(csFetchMinePostRsp.getListsCount() != 0){
                List<CsCommon.Post> rsplists = csFetchMinePostRsp.getListsList();
                for(CsCommon.Post rspPost: rsplists){
                    Post post = new Post();
                    post.setPostId(rspPost.getPostid());
                    post.setLastAttributeModifyTime(rspPost.getLastAttributeModifyTime());
                    post.setLastContentModifyTime(rspPost.getLastContentModifyTime());
                    // Every post from this response is marked type 1, whatever the request type
                    // was.
                    post.setType(1);
                    if(rspPost.hasAttribute()){
                        CsCommon.PostAttribute postAttribute = rspPost.getAttribute();
                        decodePostAttribute(post,postAttribute);
                    }
                    if(rspPost.hasContent()){
                        CsCommon.Content content = rspPost.getContent();
                        DecodeUtils.decodePostContent(post,content);
                    }
                    // The sender index is passed in so each comment gets its sender info. The
                    // result is stored both on the post and in rspComments.
                    decodeCommentList(post,rspPost.getCommentsList(), senders);
                    decodeLikeList(post,rspPost.getLikesList());
                    if(rspPost.getMediasList().size() > 0){
                        // The list is stored in rspMedias under the post id and then read back
                        // from there. Posts without medias never get a media list set here.
                        decodeMediasList(post.getPostId(), rspPost.getMediasList());
                        post.setMediaList(getRspMedias().get(post.getPostId()));
                    }
                    // Null when the post had no attribute or its sender was not among the returned
                    // sender infos.
                    post.setSenderInfo(senders.get(post.getSender()));
                    getRspPosts().add(post);
                }
            }

        }
    }


    /**
     * Converts one owner's medias and stores them under postId, which is also used for comment
     * ids. Any earlier list stored under the same id is replaced.
     */
    protected void decodeMediasList(String postId,List<CsCommon.Media> rspMediasList) {
        List<Media> medias = new ArrayList<Media>(rspMediasList.size());
        for(CsCommon.Media rspMedia: rspMediasList){
            Media media = new Media();
            media.setAddTime(rspMedia.getAddTime());
            media.setLastModifyTime(rspMedia.getLastModifyTime());
            media.setMediaId(rspMedia.getMediaId());
            media.setMediaType(rspMedia.getMediaType());
            media.setTargetId(rspMedia.getTargetId());
            media.setMediaWidth(rspMedia.getMediaWidth());
            media.setMediaHeight(rspMedia.getMediaHeight());
            media.setMediaSize(rspMedia.getMediaSize());

            // Medias from the server are marked with upload state 1 and flagged as network URLs,
            // unlike locally created ones.
            media.setUpLoadState(1);
            media.setIsNetUrl(true);
            medias.add(media);
        }
        getRspMedias().put(postId,medias);
    }

    protected void decodeUserInfo(CsCommon.UserInfo rspUserInfo) {
        // Requires rspSenderUserinfos to be non-null. decodeResponseBody creates it just before
        // calling this method.
        rspSenderUserinfos.add(DecodeUtils.decodeUserInfo(rspUserInfo));
    }

    protected void decodeSenderDomains(CsCommon.Domain rspDomain) {
        Domain domain = new Domain();
        // The domain id is widened to long for the entity. The state enum is stored by its number.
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
        // Requires rspSenderDomains to be created first, which decodeResponseBody does before its
        // loop.
        rspSenderDomains.add(domain);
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
        post.setExtraFlag(rspTarget.getExtraFlag());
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
        // The author id repeats the sender, widened to long.
        post.setAuthorId((long) rspTarget.getSender());
        post.setDispStrategy(rspTarget.getDispStrategy());
        post.setIsFollow(rspTarget.getIsFollow());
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
        // The boolean flag becomes 1 or 0 on the entity.
        if(rspSrc.getIsLike()){
            comment.setIsLike(1);
        }else{
            comment.setIsLike(0);
        }
        // The author id repeats the sender, widened to long.
        comment.setAuthorId((long) rspSrc.getSender());
        // Flag defaults to 0 when the attribute does not carry it, so an absent flag and an
        // explicit 0 decode the same way.
        if(rspSrc.hasFlag()){
            comment.setFlag(rspSrc.getFlag());
        }else{
            comment.setFlag(0);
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
     * Decodes the comments in their response order, gives each one its media list and sender info,
     * then attaches the list to the post and records it under the post id.
     */
    protected void decodeCommentList(Post post, List<CsCommon.Comment> commentList, HashMap<Integer,UserInfo> senders) {
        List<Comment> postCommentList = new ArrayList<Comment>(commentList.size());
        for(CsCommon.Comment comm: commentList){
            Comment comment1 = new Comment();
            comment1.setCommentId(comm.getCommentid());
            comment1.setLastAttributeModifyTime(comm.getLastAttributeModifyTime());
            comment1.setLastContentModifyTime(comm.getLastContentModifyTime());
            if(comm.hasAttribute()){
                CsCommon.CommentAttribute csCommentAttribute = comm.getAttribute();
                decodeCommentAttribute(comment1,csCommentAttribute);
            }

            if(comm.hasContent()){
                CsCommon.Content content = comm.getContent();
                decodeCommentContent(comment1, content);
            }
            if(comm.getMediasList().size() > 0){
                decodeMediasList(comm.getCommentid(), comm.getMediasList());
                // Read back through the shared media map under the comment id, which is where
                // decodeMediasList just stored it.
                comment1.setMediaList(getRspMedias().get(comment1.getCommentId()));
            }
            // Null when the comment had no attribute or its sender uid is not in the index.
            comment1.setSenderInfo(senders.get(comment1.getSender()));
            postCommentList.add(comment1);
        }
        post.setPostCommentList(postCommentList);
        getRspComments().put(post.getPostId(),postCommentList);
    }

    /**
     * Decodes the likes into a list that is both set on the post and stored in rspLikes under the
     * post id.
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
            // Extra fields are filled only for like type number 2 with at least four parameters.
            // Parameters 1, 2 and 3 become content, comment sender and floor, and index 0 is not
            // read. For example, ["a","b","c","d"] gives content "b", sender "c" and floor "d".
            // With three parameters, none of them are set.
            if(like.getType().getNumber() == 2 && parameters.size() >= 4){
                like1.setContent(parameters.get(1));
                like1.setCommentSender(parameters.get(2));
                like1.setFloor(parameters.get(3));
            }
            likeList.add(like1);
        }
        post.setLikeList(likeList);
        getRspLikes().put(post.getPostId(),likeList);
    }

    public int getReqOffset() {
        return reqOffset;
    }

    /**
     * Request setters return this so they can be chained before the task is run.
     */
    public FetchMinePostListHttpTask setReqOffset(int reqOffset) {
        this.reqOffset = reqOffset;
        return this;
    }

    public int getReqCount() {
        return reqCount;
    }

    public FetchMinePostListHttpTask setReqCount(int reqCount) {
        this.reqCount = reqCount;
        return this;
    }

    public int getReqLastFetchTime() {
        return reqLastFetchTime;
    }

    public FetchMinePostListHttpTask setReqLastFetchTime(int reqLastFetchTime) {
        this.reqLastFetchTime = reqLastFetchTime;
        return this;
    }

    public List<Post> getRspPosts() {
        return rspPosts;
    }

    public FetchMinePostListHttpTask setRspPosts(List<Post> rspPosts) {
        this.rspPosts = rspPosts;
        return this;
    }

    public HashMap<String, List<Comment>> getRspComments() {
        return rspComments;
    }

    public FetchMinePostListHttpTask setRspComments(HashMap<String, List<Comment>> rspComments) {
        this.rspComments = rspComments;
        return this;
    }

    public List<UserInfo> getRspSenderUserinfos() {
        return rspSenderUserinfos;
    }

    public FetchMinePostListHttpTask setRspSenderUserinfos(List<UserInfo> rspSenderUserinfos) {
        this.rspSenderUserinfos = rspSenderUserinfos;
        return this;
    }

    public HashMap<String, List<Media>> getRspMedias() {
        return rspMedias;
    }

    public FetchMinePostListHttpTask setRspMedias(HashMap<String, List<Media>> rspMedias) {
        this.rspMedias = rspMedias;
        return this;
    }

    public List<Domain> getRspSenderDomains() {
        return rspSenderDomains;
    }

    /**
     * Unlike most setters here, this one and setRspLikes return void, so they cannot be chained.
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

    public int getType() {
        return type;
    }

    public FetchMinePostListHttpTask setType(int type) {
        this.type = type;
        return this;
    }
}
