/*
 * Builds the accept-friend-request command: the request carries only the message id set through
 * the chained setter, and the response body is not read.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.Friend;
import galbeza.client.GalbezaCs;

public abstract class AcceptFriendRequestHttpTask extends BaseHttpTask<AcceptFriendRequestHttpTask> {

    private String reqMessageId;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        Friend.CSAcceptFriendRequestReq.Builder acceptFriendRequest = Friend.CSAcceptFriendRequestReq.newBuilder();
        // reqMessageId has to be set before encoding, because a generated protobuf string setter
        // rejects null.
        acceptFriendRequest.setMessageId(getReqMessageId());
        req.setAcceptFriendrequest(acceptFriendRequest);
        return GalbezaCs.CSCmd.CS_CMD_ACCEPT_FRIEND_REQUEST;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {

    }

    public String getReqMessageId()
    {
        return reqMessageId;
    }

    public AcceptFriendRequestHttpTask setReqMessageId(String reqMessageId)
    {
        this.reqMessageId = reqMessageId;
        return this;
    }
}
