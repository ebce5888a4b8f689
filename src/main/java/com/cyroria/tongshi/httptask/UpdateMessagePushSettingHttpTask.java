/*
 * Sends an update to the message-push setting, made of a state value and a target uid that are
 * read from the fields when the request is encoded; no field of the reply is kept.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;

public abstract class UpdateMessagePushSettingHttpTask extends
		BaseHttpTask<UpdateMessagePushSettingHttpTask> {
	private int reqState;
	private int reqTargetUid;

	@Override
	protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder reqBuilder) {
		GalbezaCs.CSUpdateMessagePushSettingReq.Builder req = GalbezaCs.CSUpdateMessagePushSettingReq
				.newBuilder();
		// Both fields start at 0, so a setter that was never called sends 0.
		req.setState(getReqState());
		req.setTargetUid(getReqTargetUid());
		reqBuilder.setUpdateMessagepushsetting(req);
		return GalbezaCs.CSCmd.CS_CMD_UPDATE_MESSAGE_PUSH_SETTING;
	}

	@Override
	protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg) {
	}

	public int getReqState() {
		return reqState;
	}

	public UpdateMessagePushSettingHttpTask setReqState(int reqState) {
		this.reqState = reqState;
		return this;
	}

	public int getReqTargetUid() {
		return reqTargetUid;
	}

	public UpdateMessagePushSettingHttpTask setReqTargetUid(int reqTargetUid) {
		this.reqTargetUid = reqTargetUid;
		return this;
	}
}
