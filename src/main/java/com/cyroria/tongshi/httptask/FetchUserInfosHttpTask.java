/*
 * Fetches several users' infos in one request and decodes each one into a UserInfo. The uid list
 * is sent whole through addAllUids. The reply's infos are converted in reply order into a list
 * presized to their count. A reply without the user-infos section only sets error code -10000.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.utils.DecodeUtils;

import java.util.ArrayList;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.Friend;
import galbeza.client.GalbezaCs;

public abstract class FetchUserInfosHttpTask extends BaseHttpTask<FetchUserInfosHttpTask> {
	//Request
	private ArrayList<Integer> reqTargetUids;
	//Response
	private ArrayList<UserInfo> rspUserInfos;
	@Override
	protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder reqBody) {
		final Friend.CSFetchUserInfosReq.Builder fetchUserInfosReq = Friend.CSFetchUserInfosReq.newBuilder();
		fetchUserInfosReq.addAllUids(getReqTargetUids());
		reqBody.setFetchUserinfos(fetchUserInfosReq);
		return GalbezaCs.CSCmd.CS_CMD_FETCH_USER_INFOS;
	}
	@Override
	protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rspInfo) {
		if(!rspInfo.hasFetchUserinfos()){
			setRspErrorCode(-10000);
		    return ;
		}
		Friend.CSFetchUserInfosRsp CSFetchUserInfosRsp = rspInfo.getFetchUserinfos();		
		List<CsCommon.UserInfo> userInfos = CSFetchUserInfosRsp.getInfosList();
		// A new list on each successful decode; duplicate infos in the reply are kept as separate
		// entries.
		setRspUserInfos(new ArrayList<UserInfo>(userInfos.size()));
		for(CsCommon.UserInfo userInfo : userInfos){
			getRspUserInfos().add(DecodeUtils.decodeUserInfo(userInfo));
		}
	}
	
	public ArrayList<Integer> getReqTargetUids() {
		return reqTargetUids;
	}
	public FetchUserInfosHttpTask setReqTargetUids(
			ArrayList<Integer> reqTargetUids) {
		this.reqTargetUids = reqTargetUids;
		return this;
	}

	public ArrayList<UserInfo> getRspUserInfos() {
		return rspUserInfos;
	}

	public FetchUserInfosHttpTask setRspUserInfos(ArrayList<UserInfo> rspUserInfos) {
		this.rspUserInfos = rspUserInfos;
		return this;
	}

}
