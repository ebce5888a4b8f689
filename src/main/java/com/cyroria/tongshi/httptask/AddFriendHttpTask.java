/*
 * Builds the add-friend command from three request fields: a post id, a target uid and a message.
 * Each is set through a setter that returns the task for chaining, and nothing is decoded from the
 * response.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.Friend;
import galbeza.client.GalbezaCs;

public abstract class AddFriendHttpTask extends BaseHttpTask<AddFriendHttpTask> {

    private String reqPostId;
    private int reqTargetUid;
    private String reqMessage;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        Friend.CSAddFriendReq.Builder addFried = Friend.CSAddFriendReq.newBuilder();
        // All three fields are copied unconditionally, so both strings must be non-null when
        // encoding runs, while an unset uid goes out as 0.
        addFried.setMessage(getReqMessage());
        addFried.setPostid(getReqPostId());
        addFried.setUid(getReqTargetUid());

        req.setAddFriend(addFried);
        return GalbezaCs.CSCmd.CS_CMD_ADD_FRIEND;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {

    }

    public String getReqPostId() {
        return reqPostId;
    }

    public AddFriendHttpTask setReqPostId(String reqPostId) {
        this.reqPostId = reqPostId;
        return this;
    }

    public int getReqTargetUid() {
        return reqTargetUid;
    }

    public AddFriendHttpTask setReqTargetUid(int reqTargetUid) {
        this.reqTargetUid = reqTargetUid;
        return this;
    }

    public String getReqMessage() {
        return reqMessage;
    }

    public AddFriendHttpTask setReqMessage(String reqMessage) {
        this.reqMessage = reqMessage;
        return this;
    }
}
