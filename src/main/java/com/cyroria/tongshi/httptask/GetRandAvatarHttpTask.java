/*
 * Asks the server for a random avatar and keeps the returned string in rspAvatar. When the reply
 * lacks the avatar body, decodeResponseBody sets error code -10000 instead and rspAvatar keeps its
 * earlier value.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;
import galbeza.client.Register;

public abstract class GetRandAvatarHttpTask extends BaseHttpTask<GetRandAvatarHttpTask> {


    private String rspAvatar;

    public String getRspAvatar() {
        return rspAvatar;
    }

    public GetRandAvatarHttpTask setRspAvatar(String rspAvatar) {
        this.rspAvatar = rspAvatar;
        return this;
    }


    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {

        // No body is set on req, so nothing has to be configured before encoding; only the command
        // code is sent.
        return GalbezaCs.CSCmd.CS_CMD_GET_RAND_AVATAR;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd retCode, GalbezaCs.CSRsp rsp) {
        if (!rsp.hasGetRandavatar()) {
            setRspErrorCode(-10000);
        } else {

            Register.CSGetRandAvatarRsp avatarRsp = rsp.getGetRandavatar();
            setRspAvatar(avatarRsp.getAvatar());
        }
    }


}
