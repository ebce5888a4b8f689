/*
 * Cancels a domain verification record identified by recordId, sending only that id with the
 * cancel-domain-verify command and ignoring the reply body.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;
import galbeza.client.Register;

public abstract class CancelDomainVerifyHttpTask extends BaseHttpTask<CancelDomainVerifyHttpTask> {

    private int recordId;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        Register.CSCancelDomainVerifyReq.Builder cancelDomainVerify = Register.CSCancelDomainVerifyReq.newBuilder();
        // recordId defaults to 0 when the setter is never called, and 0 is then sent as is.
        cancelDomainVerify.setRecordId(getRecordId());
        req.setCancelDomainverify(cancelDomainVerify);

        return GalbezaCs.CSCmd.CS_CMD_CANCEL_DOMAIN_VERIFY;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {

    }

    public int getRecordId() {
        return recordId;
    }

    public CancelDomainVerifyHttpTask setRecordId(int recordId) {
        this.recordId = recordId;
        return this;
    }
}
