/*
 * Requests user messages and turns the reply into Message objects linked to their senders, posts
 * and comments. encodeRequestBody copies the five req fields into the fetch-user-message request;
 * they are set beforehand through the chaining setters. decodeResponseBody first builds the
 * uid-to-UserInfo map and runs the inherited decodePosts and decodeComments. It then walks the
 * messages, using parameter0 to decide whether parameter1 and parameter2 name a post or a comment.
 * The rsp collections are replaced with fresh ones on every successful decode, so they hold only
 * the latest reply.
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

public abstract class FetchUserMessageHttpTask extends BaseHttpTask<FetchUserMessageHttpTask> {

    // 请求信息
    private int reqLastFetchTime;
    private int reqOffset;
    private int reqCount;
    private int reqType;
    /**
     * Copied into the request's target uid; like the other req fields it is 0 when never set.
     */
    private int reqTargetUid;


    //返回消息
    private List<Message> rspMessages;
    /**
     * Keyed by uid and filled before the message loop, because each message's sender is looked up
     * here; a sender missing from the reply leaves msgSender null.
     */
    private HashMap<Integer, UserInfo> rspUserInfos;
    /**
     * Keyed by post id and holding only posts that some message references under flag 1 or 3; each
     * value is whatever getmRspPosts() returns for that id.
     */
    private HashMap<String, Post> rspPosts;
    /**
     * Keyed by comment id and holding only comments referenced under flag 1, 2 or 4, taken from
     * getmRspComments().
     */
    private HashMap<String, Comment> rspComments;


    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder reqBody) {
        galbeza.client.Message.CSFetchUserMessageReq.Builder builder = galbeza.client.Message.CSFetchUserMessageReq.newBuilder();
        builder.setLastFetchTime(getReqLastFetchTime());
        builder.setOffset(getReqOffset());
        builder.setCount(getReqCount());
        builder.setType(getReqType());
        builder.setTargetUid(getReqTargetUid());

        reqBody.setFetchUsermessage(builder);

        return GalbezaCs.CSCmd.CS_CMD_FETCH_USER_MESSAGE;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg) {
        // A reply without the fetch-user-message section is marked with error code -10000, and
        // every rsp field keeps its earlier value.
        if (!msg.hasFetchUsermessage()) {
            setRspErrorCode(-10000);
            return;
        }

        galbeza.client.Message.CSFetchUserMessageRsp rsp = msg.getFetchUsermessage();
        List<CsCommon.UserInfo> userInfos = rsp.getUserInfoList();
        setRspUserInfos(new HashMap<Integer, UserInfo>());
        decodePosts(msg);
        decodeComments(msg);
        // Users with the same uid overwrite each other, so the last one in the reply wins.
        for (CsCommon.UserInfo userInfo : userInfos) {
            getRspUserInfos().put(userInfo.getUid(), DecodeUtils.decodeUserInfo(userInfo));
        }
        List<CsCommon.UserMessage> messageDatas = rsp.getMessagesList();

        // These three are reset after decodePosts and decodeComments have run, so they start empty
        // and are filled only with entries that messages reference.
        setRspMessages(new ArrayList<Message>());
        setRspPosts(new HashMap<String, Post>());
        setRspComments(new HashMap<String, Comment>());

        // Every message is stamped with the uid UserInfoManager returns, not with a value from the
        // reply.
        int mUid = UserInfoManager.getUid();

        for (CsCommon.UserMessage cMessage : messageDatas) {
            Message message = new Message();
            message.setMessageId(cMessage.getMessageId());
            message.setUid(cMessage.getUid());
            message.setType(cMessage.getType());
            message.setSender(cMessage.getSender());
            message.setReceiver(cMessage.getReceiver());
            message.setState(cMessage.getState());
            message.setMessage(cMessage.getMessage());
            message.setAddTime(cMessage.getAddTime());
            message.setLastModifyTime(cMessage.getLastModifyTime());
            message.setParam0(cMessage.getParameter0());
            message.setParam1(cMessage.getParameter1());
            message.setParam2(cMessage.getParameter2());
            message.setParam3(cMessage.getParameter3());
            message.setParam4(cMessage.getParameter4());
            message.setParam5(cMessage.getParameter5());
            message.setParam6(cMessage.getParameter6());
            message.setParam7(cMessage.getParameter7());
            message.setSubject(cMessage.getSubject());
            message.setUserId(mUid);

            message.setMsgSender(getRspUserInfos().get(cMessage.getSender()));

            // parameter0 must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException and the rest of the decode stops; values other than 1 to 4
            // attach nothing, but the message is still added.
            int flag = Integer.parseInt(cMessage.getParameter0());
            switch (flag) {
                // Flag 1 means parameter1 is a post id and parameter2 a comment id; for example,
                // parameters "1", "p9", "c3" put post p9 and comment c3 into the rsp maps and onto
                // the message.
                case 1: {
                    //获取posts
                    getRspPosts().put(cMessage.getParameter1(), getmRspPosts().get(cMessage.getParameter1()));
                    //获取comments
                    getRspComments().put(cMessage.getParameter2(), getmRspComments().get(cMessage.getParameter2()));

                    message.setMsgPost(getmRspPosts().get(cMessage.getParameter1()));
                    message.setMsgComment(getmRspComments().get(cMessage.getParameter2()));
                    break;
                }
                // Flag 2 means both parameters are comment ids: parameter1 is the comment and
                // parameter2 its sub-comment.
                case 2: {
                    //获取comments
                    getRspComments().put(cMessage.getParameter1(), getmRspComments().get(cMessage.getParameter1()));
                    getRspComments().put(cMessage.getParameter2(), getmRspComments().get(cMessage.getParameter2()));

                    message.setMsgComment(getmRspComments().get(cMessage.getParameter1()));
                    message.setMsgSubComment(getmRspComments().get(cMessage.getParameter2()));
                    break;
                }
                // Flag 3 means only a post, whose id is in parameter1.
                case 3: {
                    //获取posts
                    getRspPosts().put(cMessage.getParameter1(), getmRspPosts().get(cMessage.getParameter1()));

                    message.setMsgPost(getmRspPosts().get(cMessage.getParameter1()));
                    break;
                }
                // Flag 4 means only a comment, whose id is in parameter1.
                case 4: {
                    //获取comments
                    getRspComments().put(cMessage.getParameter1(), getmRspComments().get(cMessage.getParameter1()));

                    message.setMsgComment(getmRspComments().get(cMessage.getParameter1()));
                    break;
                }
            }

            // Messages keep the order of the reply.
            getRspMessages().add(message);
        }
    }

    public int getReqLastFetchTime() {
        return reqLastFetchTime;
    }

    /**
     * Req setters return this so several can be chained in one expression.
     */
    public FetchUserMessageHttpTask setReqLastFetchTime(int reqLastFetchTime) {
        this.reqLastFetchTime = reqLastFetchTime;
        return this;
    }

    public int getReqOffset() {
        return reqOffset;
    }

    public FetchUserMessageHttpTask setReqOffset(int reqOffset) {
        this.reqOffset = reqOffset;
        return this;
    }

    public int getReqCount() {
        return reqCount;
    }

    public FetchUserMessageHttpTask setReqCount(int reqCount) {
        this.reqCount = reqCount;
        return this;
    }

    public int getReqType() {
        return reqType;
    }

    public FetchUserMessageHttpTask setReqType(int reqType) {
        this.reqType = reqType;
        return this;
    }

    public List<Message> getRspMessages() {
        return rspMessages;
    }

    public FetchUserMessageHttpTask setRspMessages(List<Message> rspMessages) {
        this.rspMessages = rspMessages;
        return this;
    }

    public HashMap<Integer, UserInfo> getRspUserInfos() {
        return rspUserInfos;
    }

    public FetchUserMessageHttpTask setRspUserInfos(HashMap<Integer, UserInfo> rspUserInfos) {
        this.rspUserInfos = rspUserInfos;
        return this;
    }

    public int getReqTargetUid() {
        return reqTargetUid;
    }

    public FetchUserMessageHttpTask setReqTargetUid(int reqTargetUid) {
        this.reqTargetUid = reqTargetUid;
        return this;
    }

    public HashMap<String, Post> getRspPosts() {
        return rspPosts;
    }

    /**
     * Unlike the req setters, the post and comment setters return nothing and cannot be chained.
     */
    public void setRspPosts(HashMap<String, Post> rspPosts) {
        this.rspPosts = rspPosts;
    }

    public HashMap<String, Comment> getRspComments() {
        return rspComments;
    }

    public void setRspComments(HashMap<String, Comment> rspComments) {
        this.rspComments = rspComments;
    }
}
