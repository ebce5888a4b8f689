/*
 * Sends a follow-post command carrying the single post id held in reqPostid.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;

public abstract class FollowPostsHttpTask extends BaseHttpTask<FollowPostsHttpTask> {

    private String reqPostid;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder reqBody) {
        GalbezaCs.CSFollowPostReq.Builder request = GalbezaCs.CSFollowPostReq.newBuilder();
        request.setPostid(getReqPostid());

        reqBody.setFollowPost(request);
        return GalbezaCs.CSCmd.CS_CMD_FOLLOW_POST;
    }

    /**
     * The reply body is not read, so this task has no result fields of its own.
     */
    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg) {

    }

    public String getReqPostid() {
        return reqPostid;
    }

    public FollowPostsHttpTask setReqPostid(String reqPostid) {
        this.reqPostid = reqPostid;
        return this;
    }
}
