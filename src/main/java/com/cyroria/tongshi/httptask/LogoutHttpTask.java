/*
 * Sends a logout command with no request body and ignores the reply.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;

public abstract class LogoutHttpTask extends BaseHttpTask<LogoutHttpTask> {
    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        return GalbezaCs.CSCmd.CS_CMD_LOGOUT;
    }

    /**
     * Nothing is decoded, so the task exposes no result fields.
     */
    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd retCode, GalbezaCs.CSRsp rsp) {


    }


}
