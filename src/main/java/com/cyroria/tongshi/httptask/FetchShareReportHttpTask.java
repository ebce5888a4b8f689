/*
 * Reports a share action by encoding a share type, a post id, a share target and four string
 * parameters into a report-share request. The reply body is read, but nothing from it is stored
 * and no error code is set, so this task keeps no result. The string fields start non-null. The
 * type and target have no default and must be set before encoding, because protobuf setters reject
 * null.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class FetchShareReportHttpTask extends BaseHttpTask<FetchShareReportHttpTask>{

	private CsCommon.ShareType type;
	private String postid="";
	private CsCommon.ShareTarget target;
	private String parameter1="";
	private String parameter2="";
	private String parameter3="";
	private String parameter4="";
	
	@Override
	protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder builder) {
		GalbezaCs.CSReportShareReq.Builder reqBuilder = GalbezaCs.CSReportShareReq.newBuilder();
		// Type, post id and target are read straight from the fields, while the parameters go
		// through their getters; both routes give the same values.
		reqBuilder.setType(type);
		reqBuilder.setPostid(postid);
		reqBuilder.setTarget(target);
		reqBuilder.setParameter1(getReqParameter1());
		reqBuilder.setParameter2(getReqParameter2());
		reqBuilder.setParameter3(getReqParameter3());
		reqBuilder.setParameter4(getReqParameter4());
		
		builder.setReportShare(reqBuilder);
		return GalbezaCs.CSCmd.CS_CMD_REPORT_SHARE;
	}

	@Override
	protected void decodeResponseBody(GalbezaCs.CSCmd cmdId, GalbezaCs.CSRsp rsp) {
		// The report-share body is fetched and discarded, so no success or failure is recorded on
		// the task.
		rsp.getReportShare();
	}

	public CsCommon.ShareType getReqType() {
		return type;
	}

	public FetchShareReportHttpTask setReqType(CsCommon.ShareType type) {
		this.type = type;
		return this;
	}

	public String getReqPostid() {
		return postid;
	}

	public FetchShareReportHttpTask setReqPostid(String postid) {
		this.postid = postid;
		return this;
	}

	public CsCommon.ShareTarget getReqTarget() {
		return target;
	}

	public FetchShareReportHttpTask setReqTarget(CsCommon.ShareTarget target) {
		this.target = target;
		return this;
	}

	public String getReqParameter1() {
		return parameter1;
	}

	public FetchShareReportHttpTask setReqParameter1(String parameter1) {
		this.parameter1 = parameter1;
		return this;
	}

	public String getReqParameter2() {
		return parameter2;
	}

	public FetchShareReportHttpTask setReqParameter2(String parameter2) {
		this.parameter2 = parameter2;
		return this;
	}

	public String getReqParameter3() {
		return parameter3;
	}

	public FetchShareReportHttpTask setReqParameter3(String parameter3) {
		this.parameter3 = parameter3;
		return this;
	}

	public String getReqParameter4() {
		return parameter4;
	}

	public FetchShareReportHttpTask setReqParameter4(String parameter4) {
		this.parameter4 = parameter4;
		return this;
	}

	

}
