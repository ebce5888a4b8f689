/*
 * Asks the server how many pending items of four kinds a user has since a given time, and keeps
 * the answer on the task. The caller sets the check time, and encodeRequestBody puts it into the
 * request under the check-user-message command. decodeResponseBody then copies the four counts
 * into fields that callers read through the getters.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;
import galbeza.client.Message;

public abstract class CheckUserMessageHttpTask extends BaseHttpTask<CheckUserMessageHttpTask> {
	/**
	 * Sent as the request's last fetch time, and 0 if it was never set.
	 */
	private int reqLastCheckTime;
	private int rspFriendReqCount;
	private int rspOtherMessageCount;
	private int rspChatMessageCount;
	private int rspNotifyMessageCount;

	@Override
	protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder csReq) {
		Message.CSCheckUserMessageReq.Builder req = Message.CSCheckUserMessageReq.newBuilder();
		req.setLastFetchTime(getReqLastCheckTime());
		csReq.setCheckUserMessage(req);
		return GalbezaCs.CSCmd.CS_CMD_CHECK_USER_MESSAGE;
	}

	@Override
	protected void decodeResponseBody(GalbezaCs.CSCmd responseCmd, GalbezaCs.CSRsp csRsp) {
		// A reply without this body gets error code -10000 and returns early. The count fields
		// then keep the values from an earlier decode, or 0 on a fresh task.
		if (!csRsp.hasCheckUserMessage()) {
			setRspErrorCode(-10000);
			return;
		}

		final Message.CSCheckUserMessageRsp rsp = csRsp.getCheckUserMessage();
		setRspFriendReqCount(rsp.getFriendReqCount());
		setRspOtherMessageCount(rsp.getOtherMessageCount());
		setRspChatMessageCount(rsp.getChatMessageCount());
		setRspNotifyMessageCount(rsp.getNotifyMessageCount());
	}

	/**
	 * @return the reqLastCheckTime
	 */
	public int getReqLastCheckTime() {
		return reqLastCheckTime;
	}

	/**
	 * @param reqLastCheckTime
	 *            the reqLastCheckTime to set
	 * @return this task
	 */
	public CheckUserMessageHttpTask setReqLastCheckTime(int reqLastCheckTime) {
		this.reqLastCheckTime = reqLastCheckTime;
		return this;
	}

	/**
	 * @return the rspFriendReqCount
	 */
	public int getRspFriendReqCount() {
		return rspFriendReqCount;
	}

	/**
	 * @param rspFriendReqCount
	 *            the rspFriendReqCount to set
	 * @return this task
	 */
	public CheckUserMessageHttpTask setRspFriendReqCount(int rspFriendReqCount) {
		this.rspFriendReqCount = rspFriendReqCount;
		return this;
	}

	/**
	 * @return the rspOtherMessageCount
	 */
	public int getRspOtherMessageCount() {
		return rspOtherMessageCount;
	}

	/**
	 * @param rspOtherMessageCount
	 *            the rspOtherMessageCount to set
	 * @return this task
	 */
	public CheckUserMessageHttpTask setRspOtherMessageCount(int rspOtherMessageCount) {
		this.rspOtherMessageCount = rspOtherMessageCount;
		return this;
	}

	public int getRspChatMessageCount() {
		return rspChatMessageCount;
	}

	/**
	 * Unlike the setters above, this one and setRspNotifyMessageCount return void, so they can't
	 * be chained.
	 */
	public void setRspChatMessageCount(int rspChatMessageCount) {
		this.rspChatMessageCount = rspChatMessageCount;
	}

	public int getRspNotifyMessageCount() {
		return rspNotifyMessageCount;
	}

	public void setRspNotifyMessageCount(int rspNotifyMessageCount) {
		this.rspNotifyMessageCount = rspNotifyMessageCount;
	}

}
