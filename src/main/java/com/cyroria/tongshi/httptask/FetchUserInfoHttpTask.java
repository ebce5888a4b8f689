/*
 * Fetches one user's info by uid and decodes it with DecodeUtils.decodeUserInfo. The reply's
 * modify-left-times count is also copied into rspModifyNicknameTimes. A reply without the
 * user-info section only sets error code -10000 and leaves both response fields unchanged.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.utils.DecodeUtils;

import galbeza.client.CsCommon;
import galbeza.client.Friend;
import galbeza.client.GalbezaCs;

public abstract class FetchUserInfoHttpTask extends BaseHttpTask<FetchUserInfoHttpTask> {
	//Request
	private int reqTargetUid;
	//Response 
	private UserInfo rspUserInfo;
	private int rspModifyNicknameTimes;
	
	@Override
	protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder reqBody) {
		final Friend.CSFetchUserInfoReq.Builder fetchUserInfoReq = Friend.CSFetchUserInfoReq.newBuilder();
		// reqTargetUid is sent as 0 when its setter was never called.
		fetchUserInfoReq.setUid(getReqTargetUid());
		reqBody.setFetchUserinfo(fetchUserInfoReq);
		
		return GalbezaCs.CSCmd.CS_CMD_FETCH_USER_INFO;
	}

	@Override
	protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rspInfo) {
		if(!rspInfo.hasFetchUserinfo()){
			setRspErrorCode(-10000);
		    return ;
		}
		Friend.CSFetchUserInfoRsp fetchUserInfoRsp = rspInfo.getFetchUserinfo();		
		CsCommon.UserInfo userInfo = fetchUserInfoRsp.getInfo();
		setRspUserInfo(DecodeUtils.decodeUserInfo(userInfo));
		// Read from the raw protocol object, not from the decoded entity.
		setRspModifyNicknameTimes(userInfo.getModifyLefttimes());
	}
	
	public int getReqTargetUid() {
		return reqTargetUid;
	}
	public FetchUserInfoHttpTask setReqTargetUid(int reqTargetUid) {
		this.reqTargetUid = reqTargetUid;
		return this;
	}
	public UserInfo getRspUserInfo() {
		return rspUserInfo;
	}
	public FetchUserInfoHttpTask setRspUserInfo(UserInfo rspUserInfo) {
		this.rspUserInfo = rspUserInfo;
		return this;
	}
	public int getRspModifyNicknameTimes() {
		return rspModifyNicknameTimes;
	}
	public FetchUserInfoHttpTask setRspModifyNicknameTimes(int rspModifyNicknameTimes) {
		this.rspModifyNicknameTimes = rspModifyNicknameTimes;
		return this;
	}

}
