/*
 * Issues the leave-current-domain command with no request fields and ignores the reply body; the
 * request builder is left untouched.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;

public abstract class ChangeCompanyHttpTask extends BaseHttpTask<ChangeCompanyHttpTask> {

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        return GalbezaCs.CSCmd.CS_CMD_LEAVE_CURRENT_DOMAIN;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {

    }
}
