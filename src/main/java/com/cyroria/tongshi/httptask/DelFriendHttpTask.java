/*
 * Sends a delete-friend command with the target user id and a delete-message flag, and reads
 * nothing from the reply body.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.Friend;
import galbeza.client.GalbezaCs;

public abstract class DelFriendHttpTask extends BaseHttpTask<DelFriendHttpTask> {
    /**
     * Sent as the friend uid; it is 0 unless set.
     */
    private int reqTargetUid;
    /**
     * Sent as delMessage; it is false unless set.
     */
    private boolean reqDelMessage;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder builder) {
        Friend.CSDelFriendReq.Builder req = Friend.CSDelFriendReq.newBuilder();
        req.setFriendUid(this.getReqTargetUid());
        req.setDelMessage(this.getReqDelMessage());
        builder.setDelFriend(req);
        return GalbezaCs.CSCmd.CS_CMD_DEL_FRIEND;
    }

    /**
     * Left empty because this task has no response fields to fill.
     */
    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {
    }

    public int getReqTargetUid() {
        return this.reqTargetUid;
    }

    public DelFriendHttpTask setReqTargetUid(int reqTargetUid) {
        this.reqTargetUid = reqTargetUid;
        return this;
    }

    public boolean getReqDelMessage() {
        return this.reqDelMessage;
    }

    public DelFriendHttpTask setReqDelMessage(boolean reqDelMessage) {
        this.reqDelMessage = reqDelMessage;
        return this;
    }

}
