/*
 * Asks the server for a random nickname and stores the returned string in rspNickname. Only the
 * command code is sent. A reply without the nickname body sets error code -10000 and leaves
 * rspNickname unchanged.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;
import galbeza.client.Register;

public abstract class GetRandNicknameHttpTask extends BaseHttpTask<GetRandNicknameHttpTask> {

    private String rspNickname;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {

        return GalbezaCs.CSCmd.CS_CMD_GET_RAND_NICKNAME;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd retCode, GalbezaCs.CSRsp rsp) {
        if (!rsp.hasGetRandnickname()) {
            setRspErrorCode(-10000);
        } else {

            Register.CSGetRandNicknameRsp nicknameRsp = rsp.getGetRandnickname();
            // A reply that carries the body overwrites any nickname kept from an earlier decode.
            setRspNickname(nicknameRsp.getNickname());
        }
    }



    public String getRspNickname() {
        return rspNickname;
    }

    public GetRandNicknameHttpTask setRspNickname(String rspNickname) {
        this.rspNickname = rspNickname;
        return this;
    }
}
