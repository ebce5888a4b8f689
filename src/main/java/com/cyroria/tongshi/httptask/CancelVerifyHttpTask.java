/*
 * Sends the same cancel-domain-verify command and request message as CancelDomainVerifyHttpTask,
 * with the record id held in recordid; unlike that class, both codec methods are public.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;
import galbeza.client.Register;

public abstract class CancelVerifyHttpTask extends BaseHttpTask<CancelVerifyHttpTask> {

	private int recordid;

	@Override
	public GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
		Register.CSCancelDomainVerifyReq.Builder cancelDomainVerify = Register.CSCancelDomainVerifyReq.newBuilder();
		cancelDomainVerify.setRecordId(getRecordid());
		req.setCancelDomainverify(cancelDomainVerify);

		return GalbezaCs.CSCmd.CS_CMD_CANCEL_DOMAIN_VERIFY;
	}

	/**
	 * The reply body is not read, so this task holds no result fields.
	 */
	@Override
	public void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {

	}

	public int getRecordid() {
		return recordid;
	}

	public CancelVerifyHttpTask setRecordid(int recordid) {
		this.recordid = recordid;
		return this;
	}

}
