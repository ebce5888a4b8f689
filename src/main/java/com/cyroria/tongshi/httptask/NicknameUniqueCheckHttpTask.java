/*
 * Sends a nickname to the server for a uniqueness check and stores the nickname the response
 * returns in rspNickname.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;
import galbeza.client.Register;

public abstract class NicknameUniqueCheckHttpTask extends BaseHttpTask<NicknameUniqueCheckHttpTask> {

    private String reqNickname;
    private String rspNickname;

    /**
     * reqNickname must be set first, because generated message builders reject a null string.
     */
    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        Register.CSNicknameUniqueCheckReq.Builder checkNicknameReqBuilder = Register.CSNicknameUniqueCheckReq.newBuilder();
        checkNicknameReqBuilder.setNickname(getReqNickname());
        req.setCheckNickname(checkNicknameReqBuilder);
        return GalbezaCs.CSCmd.CS_CMD_NICKNAME_UNIQUE_CHECK;
    }

    /**
     * A response without the check-nickname section sets error code -10000; otherwise the
     * response's nickname is stored as given.
     */
    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {
        if(!rsp.hasCheckNickname()) {
            setRspErrorCode(-10000);
        } else {
            Register.CSNicknameUniqueCheckRsp checkNicknameRsp = rsp.getCheckNickname();
            setRspNickname(checkNicknameRsp.getNickname());
        }//end else
    }

    public String getReqNickname() {
        return reqNickname;
    }

    public NicknameUniqueCheckHttpTask setReqNickname(String reqNickname) {
        this.reqNickname = reqNickname;
        return this;
    }

    public String getRspNickname() {
        return rspNickname;
    }

    public NicknameUniqueCheckHttpTask setRspNickname(String rspNickname) {
        this.rspNickname = rspNickname;
        return this;
    }
}
