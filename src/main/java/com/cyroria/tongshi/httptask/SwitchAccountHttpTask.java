/*
 * Builds a switch-account request carrying the target uid and, when the reply arrives, turns its
 * account section into a UserInfo. encodeRequestBody fills the request section and returns the
 * matching command, and decodeResponseBody reads the same section back, so setReqTargetUid has to
 * be called before the request is encoded or uid 0 is sent.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.utils.DecodeUtils;

import galbeza.client.GalbezaCs;

public abstract class SwitchAccountHttpTask extends
		BaseHttpTask<SwitchAccountHttpTask> {
	private int reqTargetUid;
	private UserInfo rspUserInfo;

	@Override
	protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder reqBuilder) {
		GalbezaCs.CSSwitchAccountReq.Builder req = GalbezaCs.CSSwitchAccountReq.newBuilder();
		req.setTargetUid(getReqTargetUid());
		reqBuilder.setSwitchAccount(req);
		return GalbezaCs.CSCmd.CS_CMD_SWITCH_ACCOUNT;
	}

	@Override
	protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg) {
		// A reply without the account section is marked with error code -10000 and rspUserInfo is
		// left unset.
		if (!msg.hasSwitchAccount()) {
			setRspErrorCode(-10000);
		} else {
			GalbezaCs.CSSwitchAccountRsp rsp = msg.getSwitchAccount();
			setRspUserInfo(DecodeUtils.decodeUserInfo(rsp.getUserInfo()));
		}
	}

	public SwitchAccountHttpTask setRspUserInfo(UserInfo rspUserInfo) {
		this.rspUserInfo = rspUserInfo;
		return this;
	}

	public int getReqTargetUid() {
		return reqTargetUid;
	}

	public SwitchAccountHttpTask setReqTargetUid(int reqTargetUid) {
		this.reqTargetUid = reqTargetUid;
		return this;
	}

	public UserInfo getRspUserInfo() {
		return rspUserInfo;
	}
}
