/*
 * Wraps a single comment id in a delete-comment command and reads nothing from the reply body.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;

public abstract class DeleteCommentHttpTask extends BaseHttpTask<DeleteCommentHttpTask> {
    /**
     * Must be non-null before encoding, because generated protobuf string setters throw a
     * NullPointerException on null.
     */
    private String reqCommentId;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder builder) {
        GalbezaCs.CSDeleteCommentReq.Builder com = GalbezaCs.CSDeleteCommentReq.newBuilder();
        com.setCommentid(this.getReqCommentId());
        builder.setDeleteComment(com);
        return GalbezaCs.CSCmd.CS_CMD_DELETE_COMMENT;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {

    }

    public String getReqCommentId() {
        return this.reqCommentId;
    }

    public DeleteCommentHttpTask setReqCommentId(String reqCommentId) {
        this.reqCommentId = reqCommentId;
        return this;
    }

}
