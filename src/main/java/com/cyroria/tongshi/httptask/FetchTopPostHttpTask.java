/*
 * Sends a list of group ids and a last-fetch time, and turns the reply into TopPost entities. The
 * group-id list starts empty in the constructor, so encoding works without a setter call. Each
 * reply entry is decoded field by field in decodeTopPost. It is then given an id from
 * PostManager.generateTopPostId, which runs after decoding so that it sees the filled fields. A
 * reply without the top-post section only sets error code -10000.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.TopPost;
import com.cyroria.tongshi.manager.PostManager;

import java.util.ArrayList;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class FetchTopPostHttpTask extends BaseHttpTask<FetchTopPostHttpTask> {
	//request params 
	private List<Integer> reqGroupIds;
	private int reqLastFetchTime;
	//Response	
	private List<TopPost> rspTopPostList;
	
	public FetchTopPostHttpTask() {
		reqGroupIds = new ArrayList<Integer>();
	}
	
	@Override
	protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder reqBody) {
		GalbezaCs.CSFetchTopPostReq.Builder fetchToppostReq = GalbezaCs.CSFetchTopPostReq.newBuilder();
		fetchToppostReq.setLastFetchTime(getReqLastFetchTime());
		fetchToppostReq.addAllGroupIds(getReqGroupIds());
		reqBody.setFetchToppost(fetchToppostReq);
		return GalbezaCs.CSCmd.CS_CMD_FETCH_TOP_POST;
		
	}

	@Override
	protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rspInfo) {
		if(!rspInfo.hasFetchToppost()){
			setRspErrorCode(-10000);
		    return ;
		}		
		GalbezaCs.CSFetchTopPostRsp fetchTopPostRsp = rspInfo.getFetchToppost();
		// Replaced on every successful decode, so results never accumulate across decodes.
		setRspTopPostList(new ArrayList<TopPost>());
		//生成toplists
		int len = fetchTopPostRsp.getTopPostsList().size();
		if(len > 0){
			List<CsCommon.TopPost> rspToplists = fetchTopPostRsp.getTopPostsList();
			
			for(CsCommon.TopPost rsp : rspToplists){
				TopPost post = new TopPost();
				decodeTopPost(post, rsp);
				
				post.setTopPostId(PostManager.generateTopPostId(post));
				getRspTopPostList().add(post);
			}
		}
	}
	
	protected void decodeTopPost(TopPost post, CsCommon.TopPost rsp) {
		// The reply id fills both tp_id, as a long, and postId, as its decimal string: id 17 gives
		// 17L and "17". The section goes to tp_plate. The method is protected so that subclasses
		// can change the mapping.
		post.setTp_id((long) rsp.getId());
		post.setPostId(rsp.getId() +"");
		post.setTp_desc(rsp.getDesc());
		post.setTp_state(rsp.getState());
		post.setTp_actionType(rsp.getActionType());
		post.setTp_actionParam1(rsp.getActionParam1());
		post.setTp_actionParam2(rsp.getActionParam2());
		post.setTp_flag(rsp.getFlag());
		post.setTp_plate(rsp.getSection());
		post.setGroupId(rsp.getGroupId());
		post.setTag_url(rsp.getTagUrl());
	}
	public List<TopPost> getRspTopPostList() {
		return rspTopPostList;
	}
	public void setRspTopPostList(List<TopPost> rspTopPostList) {
		this.rspTopPostList = rspTopPostList;
	}
	public List<Integer> getReqGroupIds() {
		return  reqGroupIds ;
	}
	public FetchTopPostHttpTask setReqGroupIds(List<Integer> reqGroupIds) {
		this.reqGroupIds = reqGroupIds;
		return this;
	}
	public int getReqLastFetchTime() {
		return reqLastFetchTime;
	}
	public FetchTopPostHttpTask setReqLastFetchTime(int reqLastFetchTime) {
		this.reqLastFetchTime = reqLastFetchTime;
		return this;
	}

}
