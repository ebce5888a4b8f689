/*
 * Reports a click on an advertisement by its id; the task keeps nothing from the reply and does
 * nothing on error.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.AdvProto;
import galbeza.client.GalbezaCs;

public abstract class ReportAdvClickHttpTask extends BaseHttpTask<ReportAdvClickHttpTask> {


    /**
     * Must be set before encoding, because the generated builder rejects a null string.
     */
    private String advId;

    @Override
    public void onError(ReportAdvClickHttpTask task, int rspErrorCode, String rspErrorDesc)
    {
        //不处理
    }

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        AdvProto.CSReportAdvClickReq.Builder builder = AdvProto.CSReportAdvClickReq.newBuilder();

        builder.setAdvId(advId);

        req.setReportAdvClick(builder);

        return GalbezaCs.CSCmd.CS_CMD_REPORT_ADV_CLICK;
    }

    /**
     * The reply is left unread, so the task exposes no result.
     */
    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {
        // do nothing
    }

    public String getAdvId() {
        return advId;
    }

    public ReportAdvClickHttpTask setAdvId(String advId) {
        this.advId = advId;
        return this;
    }


}
