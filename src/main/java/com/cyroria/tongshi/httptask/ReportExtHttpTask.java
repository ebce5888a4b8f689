/*
 * Files a report against a target given by id and type with a reason code, optionally carrying one
 * extra string parameter. The response is not read, so the task has no results to expose.
 */
package com.cyroria.tongshi.httptask;

import android.text.TextUtils;

import galbeza.client.GalbezaCs;

public abstract class ReportExtHttpTask extends BaseHttpTask<ReportExtHttpTask> {

    private String  reqTargetId;
    private int     reqTargetType;
    private int     reqReason;
    private String  reqParameter0;
    private String  reqParameter1;
    private String  reqParameter2;
    private String  reqParameter3;


    /**
     * Target id, type and reason are always set, and the target id must be non-null for the
     * generated builder. reqParameter0 is added only when non-empty, so both null and an empty
     * string leave it out.
     */
    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {

        GalbezaCs.CSReportExtReq.Builder reportExtBuilder = GalbezaCs.CSReportExtReq.newBuilder();
        reportExtBuilder.setTargetId(reqTargetId);
        reportExtBuilder.setTargetType(reqTargetType);
        reportExtBuilder.setReason(reqReason);
        if (!TextUtils.isEmpty(reqParameter0))
        {
            reportExtBuilder.setParameter0(reqParameter0);
        }
        req.setReportExt(reportExtBuilder);
        return GalbezaCs.CSCmd.CS_CMD_REPORT_EXT;
    }

    /**
     * Empty, so the reply is never inspected.
     */
    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {

    }


    public String getReqTargetId() {
        return reqTargetId;
    }

    public ReportExtHttpTask setReqTargetId(String value) {
        this.reqTargetId = value;
        return this;
    }

    public int getReqTargetType() {
        return reqTargetType;
    }

    public ReportExtHttpTask setReqTargetType(int value) {
        this.reqTargetType = value;
        return this;
    }

    public int getReqReason() {
        return reqReason;
    }

    public ReportExtHttpTask setReqReason(int value) {
        this.reqReason = value;
        return this;
    }

    public String getReqParameter0() {
        return reqParameter0;
    }

    public ReportExtHttpTask setReqParameter0(String value) {
        this.reqParameter0 = value;
        return this;
    }

    public String getReqParameter1() {
        return reqParameter1;
    }

    public ReportExtHttpTask setReqParameter1(String value) {
        this.reqParameter1 = value;
        return this;
    }

    public String getReqParameter2() {
        return reqParameter2;
    }

    public ReportExtHttpTask setReqParameter2(String value) {
        this.reqParameter2 = value;
        return this;
    }

    public String getReqParameter3() {
        return reqParameter3;
    }

    public ReportExtHttpTask setReqParameter3(String value) {
        this.reqParameter3 = value;
        return this;
    }
}
