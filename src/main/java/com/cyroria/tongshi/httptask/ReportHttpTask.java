/*
 * Reports a post by id with a type code; the reply is ignored.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;

public abstract class ReportHttpTask extends BaseHttpTask<ReportHttpTask> {

    private String reqPostId;
    private int reqType;

    /**
     * reqPostId must be set, since the generated builder rejects a null string; reqType goes out
     * as 0 when unset.
     */
    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        GalbezaCs.CSReportReq.Builder reportReqBuilder = GalbezaCs.CSReportReq.newBuilder();
        reportReqBuilder.setPostid(getReqPostId());
        reportReqBuilder.setType(getReqType());

        req.setReport(reportReqBuilder);
        return GalbezaCs.CSCmd.CS_CMD_REPORT;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {
        // do nothing
    }

    public String getReqPostId() {
        return reqPostId;
    }

    public ReportHttpTask setReqPostId(String reqPostId) {
        this.reqPostId = reqPostId;
        return this;
    }

    public int getReqType() {
        return reqType;
    }

    public ReportHttpTask setReqType(int reqType) {
        this.reqType = reqType;
        return this;
    }

}
