/*
 * Sends a report-message-read request carrying only a sender id; nothing from the reply is stored.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;
import galbeza.client.Message;

public abstract class ReportMessageReadHttpTask extends BaseHttpTask<ReportMessageReadHttpTask> {

    private int reqSender;

    /**
     * An unset sender is sent as 0.
     */
    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        Message.CSReportMessageReadReq.Builder messageReadReqBuilder = Message.CSReportMessageReadReq.newBuilder();
        messageReadReqBuilder.setSender(getReqSender());

        req.setReportMessageread(messageReadReqBuilder);
        return GalbezaCs.CSCmd.CS_CMD_REPORT_MSG_READ;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {
        // do nothing
    }

    public int getReqSender() {
        return reqSender;
    }

    public ReportMessageReadHttpTask setReqSender(int reqSender) {
        this.reqSender = reqSender;
        return this;
    }
}
