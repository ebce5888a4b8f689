/*
 * Reports another user. The caller sets a target uid and a numeric reason through chained setters,
 * and encodeRequestBody wraps both in a report-user request. The response is not read.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.Friend.CSReportUserReq;
import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.GalbezaCs.CSReq;
import galbeza.client.GalbezaCs.CSRsp;

public abstract class ReportUserHttpTask extends BaseHttpTask<ReportUserHttpTask> {

    public int getReqTargetUid() {
        return reqTargetUid;
    }

    public ReportUserHttpTask setReqTargetUid(int reqTargetUid) {
        this.reqTargetUid = reqTargetUid;
        return this;
    }

    private int reqTargetUid ;

    public int getReqReason() {
        return reqReason;
    }

    public ReportUserHttpTask setReqReason(int reqReason) {
        this.reqReason = reqReason;
        return this;
    }

    private int reqReason ;

    @Override
    protected CSCmd encodeRequestBody(CSReq.Builder build) {
        CSReportUserReq.Builder reqBuilder = CSReportUserReq.newBuilder() ;
        // Both values are ints and default to 0 if never set. The reason is passed through
        // unchanged, with no range check.
        reqBuilder.setUid(reqTargetUid);
        reqBuilder.setReason(reqReason);
        build.setReportUser(reqBuilder);
        return CSCmd.CS_CMD_REPORT_USER ;
    }

    @Override
    protected void decodeResponseBody(CSCmd csCmd, CSRsp csRsp) {

        return ;
    }

}
