/*
 * Fetches a page of user messages using five request parameters, then turns the response into a
 * uid-keyed map of user profiles and a list of Message entities. Decoding builds both collections
 * fresh on each call, so earlier results are replaced rather than merged. While copying messages
 * it also raises hasUnRead when it sees a state other than 2. Callers read getRspUserInfos,
 * getRspMessages and hasUnRead after decoding.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.Message;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.DecodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class NewFetchUserMessageHttpTask extends BaseHttpTask<NewFetchUserMessageHttpTask> {
    private int reqLastFetchTime;
    private int reqOffset;
    private int reqCount;
    private int reqType;
    private int reqTargetUid;
    /**
     * Filled in decodeResponseBody, mapping each profile's uid to its decoded UserInfo.
     */
    private HashMap<Integer, UserInfo> rspUserInfos;
    private List<Message> rspMessages;
    private HashMap<String, Post> rspPosts;
    private HashMap<String, Comment> rspComments;

    /**
     * Starts false, and decodeResponseBody only ever sets it to true.
     */
    private boolean hasUnRead = false;

    public HashMap<String, Post> getRspPosts()
    {
        return rspPosts;
    }

    public void setRspPosts(HashMap<String, Post> rspPosts)
    {
        this.rspPosts = rspPosts;
    }

    public HashMap<String, Comment> getRspComments()
    {
        return rspComments;
    }

    public void setRspComments(HashMap<String, Comment> rspComments)
    {
        this.rspComments = rspComments;
    }

    /**
     * All five parameters are always sent, so any left unset go out as 0.
     */
    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        galbeza.client.Message.CSFetchUserMessageReq.Builder builder = galbeza.client.Message.CSFetchUserMessageReq.newBuilder();

        builder.setLastFetchTime(getReqLastFetchTime());
        builder.setOffset(getReqOffset());
        builder.setCount(getReqCount());
        builder.setType(getReqType());
        builder.setTargetUid(getReqTargetUid());

        req.setFetchUsermessage(builder);

        return GalbezaCs.CSCmd.CS_CMD_FETCH_USER_MESSAGE;
    }

    /**
     * A response without the fetch-user-message section sets error code -10000 and leaves the
     * result fields as they were.
     */
    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {
        if (!rsp.hasFetchUsermessage()) {
            setRspErrorCode(-10000);
        } else {
            galbeza.client.Message.CSFetchUserMessageRsp fetchUserMessageRsp = rsp.getFetchUsermessage();
            List<CsCommon.UserInfo> userInfoList = fetchUserMessageRsp.getUserInfoList();

            // Sized to the profile count; if two profiles share a uid, the later one replaces the
            // earlier in the map.
            setRspUserInfos(new HashMap<Integer, UserInfo>(userInfoList.size()));

            for (CsCommon.UserInfo userInfo : userInfoList) {
                getRspUserInfos().put(userInfo.getUid(), DecodeUtils.decodeUserInfo(userInfo));
            }//end for


            List<CsCommon.UserMessage> userMessages = fetchUserMessageRsp.getMessagesList();
            // Messages keep the order the server returned them in.
            setRspMessages(new ArrayList<Message>());

            // Read once before the loop so every message in this batch gets the same uid.
            int uid = UserInfoManager.getUid();

            for (CsCommon.UserMessage msg : userMessages) {
                Message message = new Message();
                // Copies each field of the wire message into the entity one to one, including all
                // eight numbered parameters.
                message.setMessageId(msg.getMessageId());
                message.setUid(msg.getUid());
                message.setType(msg.getType());
                message.setSender(msg.getSender());
                message.setReceiver(msg.getReceiver());
                message.setState(msg.getState());
                message.setMessage(msg.getMessage());
                message.setAddTime(msg.getAddTime());
                message.setLastModifyTime(msg.getLastModifyTime());

                message.setParam0(msg.getParameter0());
                message.setParam1(msg.getParameter1());
                message.setParam2(msg.getParameter2());
                message.setParam3(msg.getParameter3());
                message.setParam4(msg.getParameter4());
                message.setParam5(msg.getParameter5());
                message.setParam6(msg.getParameter6());
                message.setParam7(msg.getParameter7());

                message.setSubject(msg.getSubject());

                // tag the message with the current user's uid
                message.setUserId(uid);


                getRspMessages().add(message);

                // One message whose state is not 2 is enough: states 2, 2, 1 set the flag, while a
                // batch of all 2 leaves it at its prior value.
                if (msg.getState() != 2) {
                    setHasUnRead(true);
                }
            }//end for userMessage
        }
    }

    public int getReqLastFetchTime() {
        return reqLastFetchTime;
    }

    public NewFetchUserMessageHttpTask setReqLastFetchTime(int reqLastFetchTime) {
        this.reqLastFetchTime = reqLastFetchTime;
        return this;
    }

    public int getReqOffset() {
        return reqOffset;
    }

    public NewFetchUserMessageHttpTask setReqOffset(int reqOffset) {
        this.reqOffset = reqOffset;
        return this;
    }

    public int getReqCount() {
        return reqCount;
    }

    public NewFetchUserMessageHttpTask setReqCount(int reqCount) {
        this.reqCount = reqCount;
        return this;
    }

    public int getReqType() {
        return reqType;
    }

    public NewFetchUserMessageHttpTask setReqType(int reqType) {
        this.reqType = reqType;
        return this;
    }

    public List<Message> getRspMessages() {
        return rspMessages;
    }

    public NewFetchUserMessageHttpTask setRspMessages(List<Message> rspMessages) {
        this.rspMessages = rspMessages;
        return this;
    }

    public HashMap<Integer, UserInfo> getRspUserInfos() {
        return rspUserInfos;
    }

    public NewFetchUserMessageHttpTask setRspUserInfos(HashMap<Integer, UserInfo> rspUserInfos) {
        this.rspUserInfos = rspUserInfos;
        return this;
    }

    public int getReqTargetUid() {
        return reqTargetUid;
    }

    public NewFetchUserMessageHttpTask setReqTargetUid(int reqTargetUid) {
        this.reqTargetUid = reqTargetUid;
        return this;
    }

    public boolean hasUnRead() {
        return hasUnRead;
    }

    public void setHasUnRead(boolean hasUnRead) {
        this.hasUnRead = hasUnRead;
    }

}
