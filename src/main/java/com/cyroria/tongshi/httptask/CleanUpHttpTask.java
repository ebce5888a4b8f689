/*
 * Sends the clean-up command with no request body. The decode step is empty, so it sets no
 * response field or error code, whatever comes back.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;

public abstract class CleanUpHttpTask extends BaseHttpTask<CleanUpHttpTask> {

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder csReq) {
        return GalbezaCs.CSCmd.CS_CMD_CLEAN_UP;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd responseCmd, GalbezaCs.CSRsp csRsp) {
        // don't care the response
    }
}
