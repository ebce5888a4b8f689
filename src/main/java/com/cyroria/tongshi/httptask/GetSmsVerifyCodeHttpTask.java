/*
 * Sends a phone number to request an SMS verification code. The number must be set through
 * setPhoneNumber before encoding. decodeResponseBody reads nothing from the reply, so the task
 * exposes no result fields.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;
import galbeza.client.Register;

public abstract class GetSmsVerifyCodeHttpTask extends BaseHttpTask<GetSmsVerifyCodeHttpTask> {
    private String phoneNumber;

    @Override
    public GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        Register.CSGetSMSVerifyCodeReq.Builder body = Register.CSGetSMSVerifyCodeReq.newBuilder();
        // The protobuf setter throws NullPointerException on null, so phoneNumber must already be
        // set here.
        body.setPhoneNumber(getPhoneNumber());
        req.setGetSmsverifycode(body);
        return GalbezaCs.CSCmd.CS_CMD_GET_SMS_VERIFYCODE;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public GetSmsVerifyCodeHttpTask setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }


    @Override
    public void decodeResponseBody(GalbezaCs.CSCmd retCode, GalbezaCs.CSRsp rsp) {

    }





}
