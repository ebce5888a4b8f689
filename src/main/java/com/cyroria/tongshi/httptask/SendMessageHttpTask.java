/*
 * Sends a message to one user and turns the message the server returns into a local Message.
 * Callers set the target uid, subject and text, plus an optional referenced message id, and
 * encodeRequestBody copies these into a send-message request. decodeResponseBody either records an
 * error code for a missing payload or builds rspMessage field by field from the returned
 * UserMessage. Callers then read the result through getRspMessage.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Message;

import galbeza.client.CsCommon.UserMessage;
import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.GalbezaCs.CSReq;
import galbeza.client.GalbezaCs.CSRsp;
import galbeza.client.Message.CSSendMessageReq;
import galbeza.client.Message.CSSendMessageRsp;

/**
 * 发送消息
 *
 */
public abstract class SendMessageHttpTask extends BaseHttpTask<SendMessageHttpTask> {

    public String getReqRefMessageid() {
        return reqRefMessageid;
    }

    public SendMessageHttpTask setReqRefMessageid(String reqRefMessageid) {
        this.reqRefMessageid = reqRefMessageid;
        return this;
    }
    private String reqRefMessageid ;

    @Override
    protected CSCmd encodeRequestBody(CSReq.Builder buider) {
        CSSendMessageReq.Builder sendmesagereq = CSSendMessageReq.newBuilder();
        sendmesagereq.setUid(getReqTargetUid());
        sendmesagereq.setMessage(getReqMessage());
        sendmesagereq.setSubject(getReqSubject());

        // The reference id is optional and is added only when non-null, while uid, message and
        // subject are always set.
        if (getReqRefMessageid() != null) {
            sendmesagereq.setRefMessageid(getReqRefMessageid());
        }
        buider.setSendMessage(sendmesagereq) ;
        return CSCmd.CS_CMD_SEND_MESSAGE ;
    }

    @Override
    protected void decodeResponseBody(CSCmd csCmd, CSRsp csRsp) {
        // Without the send-message payload, the task records error code -10000 and returns, so
        // rspMessage is not replaced.
        if (!csRsp.hasSendMessage()) {
            setRspErrorCode(-10000);
            return ;
        }
        CSSendMessageRsp sendmsgrsp = csRsp.getSendMessage() ;
        UserMessage msg = sendmsgrsp.getMessage() ;
        // A new Message is created for each decoded response. Every following line fetches it
        // again through getRspMessage, so all copied fields land on this same object.
        setRspMessage(new Message());
        getRspMessage().setMessageId(msg.getMessageId());
        getRspMessage().setUid(msg.getUid());
        getRspMessage().setType(msg.getType());
        getRspMessage().setSender(msg.getSender());
        getRspMessage().setReceiver(msg.getReceiver());
        getRspMessage().setState(msg.getState());
        getRspMessage().setMessage(msg.getMessage());
        getRspMessage().setAddTime(msg.getAddTime());
        getRspMessage().setLastModifyTime(msg.getLastModifyTime());
        // The eight numbered parameters map one to one, with parameterN copied to paramN for N
        // from 0 to 7.
        getRspMessage().setParam0(msg.getParameter0());
        getRspMessage().setParam1(msg.getParameter1());
        getRspMessage().setParam2(msg.getParameter2());
        getRspMessage().setParam3(msg.getParameter3());
        getRspMessage().setParam4(msg.getParameter4());
        getRspMessage().setParam5(msg.getParameter5());
        getRspMessage().setParam6(msg.getParameter6());
        getRspMessage().setParam7(msg.getParameter7());
        getRspMessage().setSubject(msg.getSubject());

        return ;
    }

    public int getReqTargetUid() {
        return reqTargetUid;
    }

    public SendMessageHttpTask setReqTargetUid(int reqTargetUid) {
        this.reqTargetUid = reqTargetUid;
        return this;
    }

    private int reqTargetUid ;

    public String getReqSubject() {
        return reqSubject;
    }

    public SendMessageHttpTask setReqSubject(String reqSubject) {
        this.reqSubject = reqSubject;
        return this;
    }

    private String reqSubject ;

    public String getReqMessage() {
        return reqMessage;
    }

    public SendMessageHttpTask setReqMessage(String reqMessage) {
        this.reqMessage = reqMessage;
        return this;
    }

    private String reqMessage ;


    public Message getRspMessage() {
        return rspMessage;
    }

    public void setRspMessage(Message rspMessage) {
        this.rspMessage = rspMessage;
    }

    private Message rspMessage ;

}
