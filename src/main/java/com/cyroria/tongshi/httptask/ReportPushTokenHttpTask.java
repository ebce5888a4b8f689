/*
 * Registers the device's push token. The caller sets the token, and encodeRequestBody sends it
 * together with a fixed platform value in a report-push-token request. Errors and the response are
 * ignored.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.CsCommon.Platform;
import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.GalbezaCs.CSReportPushTokenReq;
import galbeza.client.GalbezaCs.CSReq;
import galbeza.client.GalbezaCs.CSRsp;

public abstract class ReportPushTokenHttpTask extends BaseHttpTask<ReportPushTokenHttpTask> {

    public String getReqPushToken() {
        return reqPushToken;
    }

    /**
     * setPushToken fills reqPushToken, and encodeRequestBody reads that field back through
     * getReqPushToken.
     */
    public ReportPushTokenHttpTask setPushToken(String pushToken) {
        this.reqPushToken = pushToken;
        return this;
    }

    private String reqPushToken ;

    @Override
    public void onError(ReportPushTokenHttpTask task, int errorno, String errostring) {

    }

    @Override
    protected CSCmd encodeRequestBody(CSReq.Builder build) {
        CSReportPushTokenReq.Builder reqBuilder = CSReportPushTokenReq.newBuilder() ;
        reqBuilder.setPushToken(getReqPushToken());
        // The platform is always Android, whatever the caller does.
        reqBuilder.setPlatform(Platform.PLATFORM_ANDROID);
        build.setReportPushtoken(reqBuilder);
        return CSCmd.CS_CMD_REPORT_PUSH_TOKEN ;
    }

    @Override
    protected void decodeResponseBody(CSCmd csCmd, CSRsp csRsp) {

        return ;
    }

}
