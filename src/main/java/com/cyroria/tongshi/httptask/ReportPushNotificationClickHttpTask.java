/*
 * Reports a click on a push notification. The chained setters store the post id and text, and
 * encodeRequestBody copies both into a notification-click request inside the outer request
 * builder. It returns the matching command. The error hook and response decoding are empty, so
 * nothing comes back to the caller from this task.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.GalbezaCs.CSReportNotificationClickReq;
import galbeza.client.GalbezaCs.CSReq;
import galbeza.client.GalbezaCs.CSRsp;

public abstract class ReportPushNotificationClickHttpTask extends BaseHttpTask<ReportPushNotificationClickHttpTask> {

    public String getPostid() {
        return postid;
    }

    public ReportPushNotificationClickHttpTask setPostid(String postid) {
        this.postid = postid;
        return this;
    }

    private String postid ;

    public String getText() {
        return text;
    }

    public ReportPushNotificationClickHttpTask setText(String text) {
        this.text = text;
        return this;
    }

    private String text ;

    public String getCode() {
        return code;
    }

    public ReportPushNotificationClickHttpTask setCode(String code) {
        this.code = code;
        return this;
    }

    private String code;

    /**
     * Errors are dropped here, so a failed click report leaves no trace through this hook.
     */
    @Override
    public void onError(ReportPushNotificationClickHttpTask task, int errorno, String errostring) {

    }

    @Override
    protected CSCmd encodeRequestBody(CSReq.Builder build) {
        CSReportNotificationClickReq.Builder reqBuilder = CSReportNotificationClickReq.newBuilder() ;
        reqBuilder.setPostid(postid);
       reqBuilder.setText(text);
        // Attaching the nested builder puts the post id and text into the outer request, and the
        // returned command names which payload that request carries.
        build.setReportNotificationclick(reqBuilder);
        return CSCmd.CS_CMD_REPORT_NOTIFICATION_CLICK ;
    }

    @Override
    protected void decodeResponseBody(CSCmd csCmd, CSRsp csRsp) {

        return ;
    }

}
