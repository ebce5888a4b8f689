/*
 * Requests a verification code for a mail address and keeps the record id that the reply returns.
 * setMail must be called before encodeRequestBody, which sends only the mail, because mail starts
 * as null and protobuf setters reject null. decodeResponseBody then stores the reply's record id
 * in recordid.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;

public abstract class GetVerifyCodeHttpTask extends BaseHttpTask<GetVerifyCodeHttpTask> {

    private int recordid;

    public int getRecordid() {
        return recordid;
    }

    /**
     * Unlike the other setters this one returns nothing, so it cannot be chained.
     */
    public void setRecordid(int recordid) {
        this.recordid = recordid;
    }

    @Override
    public GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        GalbezaCs.CSGetVerifyCodeReq.Builder body =  GalbezaCs.CSGetVerifyCodeReq.newBuilder();
        body.setMail(getMail());
        req.setGetVerifyCode(body);
        return GalbezaCs.CSCmd.CS_CMD_GET_VERIFY_CODE;
    }

    private String mail = null;

    public String getMail() {
        return mail;
    }

    public GetVerifyCodeHttpTask setMail(String mail) {
        this.mail = mail;
        return this;
    }




    @Override
    public void decodeResponseBody(GalbezaCs.CSCmd retCode, GalbezaCs.CSRsp rsp) {
        GalbezaCs.CSGetVerifyCodeRsp verifyCodeRsp = rsp.getGetVerifyCode();
        setRecordid(verifyCodeRsp.getRecordId());
    }


}
