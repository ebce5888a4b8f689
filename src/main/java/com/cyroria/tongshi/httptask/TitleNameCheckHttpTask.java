/*
 * Sends a title-name check for the name given to setReqTitleName and keeps the title name returned
 * in the reply as rspTitleName. encodeRequestBody reads reqTitleName when it runs, so the setter
 * has to be called before the request is built.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;
import galbeza.client.Register;

public abstract class TitleNameCheckHttpTask extends
		BaseHttpTask<TitleNameCheckHttpTask> {
	private String reqTitleName;
	private String rspTitleName;

	@Override
	protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder reqBuilder) {
		Register.CSTitleNameCheckReq.Builder req = Register.CSTitleNameCheckReq.newBuilder();
		req.setTitleName(getReqTitleName());
		reqBuilder.setCheckTitlename(req);
		return GalbezaCs.CSCmd.CS_CMD_CHECK_TITLENAME;
	}

	@Override
	protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg) {
		// When the reply has no check section, the error code is set to -10000 and rspTitleName
		// keeps its earlier value.
		if (!msg.hasCheckTitlename()) {
			setRspErrorCode(-10000);
		} else {
			Register.CSTitleNameCheckRsp rsp = msg.getCheckTitlename();
			setRspTitleName(rsp.getTitleName());
		}
	}

	public String getReqTitleName() {
		return reqTitleName;
	}

	public TitleNameCheckHttpTask setReqTitleName(String reqTitleName) {
		this.reqTitleName = reqTitleName;
		return this;
	}

	public String getRspTitleName() {
		return rspTitleName;
	}

	public TitleNameCheckHttpTask setRspTitleName(String rspTitleName) {
		this.rspTitleName = rspTitleName;
		return this;
	}
}
