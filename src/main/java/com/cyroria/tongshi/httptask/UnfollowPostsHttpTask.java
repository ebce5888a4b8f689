/*
 * Sends an unfollow request for the post ids held in reqPostids; decodeResponseBody is empty, so
 * nothing from the reply is kept.
 */
package com.cyroria.tongshi.httptask;

import java.util.List;

import galbeza.client.GalbezaCs;

public abstract class UnfollowPostsHttpTask extends
		BaseHttpTask<UnfollowPostsHttpTask> {
	private List<String> reqPostids;

	@Override
	protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder reqBuilder) {
		GalbezaCs.CSUnfollowPostsReq.Builder req = GalbezaCs.CSUnfollowPostsReq.newBuilder();
		// The stored list is passed as is, so setReqPostids has to be called before the request is
		// encoded.
		req.addAllPostids(getReqPostids());
		reqBuilder.setUnfollowPost(req);
		return GalbezaCs.CSCmd.CS_CMD_UNFOLLOW_POST;
	}

	@Override
	protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg) {
	}

	public List<String> getReqPostids() {
		return reqPostids;
	}

	public UnfollowPostsHttpTask setReqPostids(List<String> reqPostids) {
		this.reqPostids = reqPostids;
		return this;
	}
}
