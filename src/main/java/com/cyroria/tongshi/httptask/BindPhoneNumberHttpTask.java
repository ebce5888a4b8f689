/*
 * Sends a phone number and its verification code with the bind-phone-number command, and ignores
 * the reply body, so this task exposes no response fields.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;
import galbeza.client.Register;

public abstract class BindPhoneNumberHttpTask extends BaseHttpTask<BindPhoneNumberHttpTask> {

    /**
     * Both fields start null and must be set before encoding, since they are passed straight to
     * protobuf string setters.
     */
    private String phoneNumber = null;

    private String code = null;

    @Override
    public GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        Register.CSBindPhoneNumberReq.Builder bindPhoneNumberReq = Register.CSBindPhoneNumberReq.newBuilder();
        bindPhoneNumberReq.setPhoneNumber(getPhoneNumber());
        bindPhoneNumberReq.setCode(getCode());

        req.setBindPhonenumber(bindPhoneNumberReq);
        return GalbezaCs.CSCmd.CS_CMD_BIND_PHONE_NUMBER;
    }

    @Override
    public void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {

    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public BindPhoneNumberHttpTask setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public String getCode() {
        return code;
    }

    public BindPhoneNumberHttpTask setCode(String code) {
        this.code = code;
        return this;
    }
}
