/*
 * Builds a fetch-post-likes request from the post id, offset and count fields, and decodes the
 * reply into a list of sender user infos and a list of likes. encodeRequestBody attaches the
 * nested request to the outer builder and returns the command for it. decodeResponseBody reads the
 * matching reply part and appends to the two result lists.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.utils.DecodeUtils;

import java.util.ArrayList;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

/**
 * 查询赞列表
 */
public abstract class FetchPostLikesHttpTask extends BaseHttpTask<FetchPostLikesHttpTask> {
    // Req
    private String reqPostid;
    private int reqOffset;
    private int reqCount;


    // Rsp 
    private List<UserInfo> rspUserInfos = new ArrayList<>();
    private List<Like> rspLikes = new ArrayList<>();


    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder reqBuilder){

        GalbezaCs.CSFetchPostLikesReq.Builder postLikesReqReidBuilder = GalbezaCs.CSFetchPostLikesReq.newBuilder();

        postLikesReqReidBuilder.setPostid(getReqPostid());
        postLikesReqReidBuilder.setOffset(getReqOffset());
        postLikesReqReidBuilder.setCount(getReqCount());

        // The nested builder is attached to the outer request, and the returned command identifies
        // which kind of request was filled.
        reqBuilder.setFetchPostlikes(postLikesReqReidBuilder);
        return GalbezaCs.CSCmd.CS_CMD_FETCH_POST_LIKES;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg){
        // Without a likes part in the reply, error code -10000 is set and both result lists are
        // left as they were.
        if(!msg.hasFetchPostlikes()){
            setRspErrorCode(-10000);
            return;
        }

        GalbezaCs.CSFetchPostLikesRsp fetchPostLikesRsp = msg.getFetchPostlikes();

        List<CsCommon.UserInfo> senderInfos = fetchPostLikesRsp.getSenderInfosList();

        for(CsCommon.UserInfo senderInfo : senderInfos){
            UserInfo entity_user_info = DecodeUtils.decodeUserInfo(senderInfo);
            rspUserInfos.add(entity_user_info);
        }

        List<CsCommon.Like> likes = fetchPostLikesRsp.getLikesList();
        for(CsCommon.Like like : likes){

            Like entity_like = new Like();

            entity_like.setPostId(like.getPostid());
            entity_like.setTargetId(like.getTargetId());
            entity_like.setLiker(like.getLiker());
            // The like time is widened to long, and the type is stored as its enum number rather
            // than the enum itself.
            entity_like.setLikeTime((long)like.getLikeTime());
            entity_like.setTargetType(like.getType().getNumber());
            List<String> target_params = like.getTargetParametersList();

            // 类型 2 的赞带有评论内容、评论发送者和楼层参数
            if(like.getType().getNumber() == 2 && target_params.size()>= 4){
                // Parameters are read at indexes 1, 2 and 3, so the size check of at least 4 keeps
                // each get() in range; index 0 is not read here.
                entity_like.setContent(target_params.get(1));
                entity_like.setCommentSender(target_params.get(2));
                entity_like.setFloor(target_params.get(3));
            }


            // Added through the getter, so a list installed with setRspLikes receives the entries.
            getRspLikes().add(entity_like);
        }

    }

    //      Set Get
    public String getReqPostid() {
        return reqPostid;
    }

    public FetchPostLikesHttpTask setReqPostid(String reqPostid) {
        this.reqPostid = reqPostid;
        return this;
    }

    public int getReqOffset() {
        return reqOffset;
    }

    public FetchPostLikesHttpTask setReqOffset(int reqOffset) {
        this.reqOffset = reqOffset;
        return this;
    }

    public int getReqCount() {
        return reqCount;
    }

    public FetchPostLikesHttpTask setReqCount(int reqCount) {
        this.reqCount = reqCount;
        return this;
    }

    public List<UserInfo> getRspUserInfos() {
        return rspUserInfos;
    }

    public FetchPostLikesHttpTask setRspUserInfos(List<UserInfo> rspUserInfos) {
        this.rspUserInfos = rspUserInfos;
        return this;
    }

    public List<Like> getRspLikes() {
        return rspLikes;
    }

    public void setRspLikes(List<Like> rspLikes) {
        this.rspLikes = rspLikes;
    }
}
