/*
 * Encodes a delete-post command from a post id and a delete-all flag, and ignores the reply body.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;

public abstract class DeletePostHttpTask extends BaseHttpTask<DeletePostHttpTask> {
    /**
     * Must be non-null before encoding, because the generated protobuf setter throws on null.
     */
    private String reqPostId;
    /**
     * Sent as delAll; it is false unless set.
     */
    private boolean reqDelAll;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder builder) {
        GalbezaCs.CSDeletePostReq.Builder pos = GalbezaCs.CSDeletePostReq.newBuilder();
        pos.setPostid(this.getReqPostId());
        pos.setDelAll(this.isReqDelAll());
        builder.setDeletePost(pos);
        return GalbezaCs.CSCmd.CS_CMD_DELETE_POST;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {

    }

    public String getReqPostId() {
        return this.reqPostId;
    }

    public DeletePostHttpTask setReqPostId(String reqPostId) {
        this.reqPostId = reqPostId;
        return this;
    }

    public boolean isReqDelAll() {
        return this.reqDelAll;
    }

    public DeletePostHttpTask setReqDelAll(boolean reqDelAll) {
        this.reqDelAll = reqDelAll;
        return this;
    }

}
