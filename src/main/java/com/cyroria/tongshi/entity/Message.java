/*
 * Holds one Serializable message: its id, sender and receiver ids, type, state and flag codes,
 * subject and body, eight generic string parameters and two int times. Four more fields hold the
 * post, comments and sender user that are filled in for display, and the constructors never set
 * these. All accessors read or write a field directly.
 */
package com.cyroria.tongshi.entity;

/**
 * Entity mapped to table "MESSAGE".
 */
public class Message implements java.io.Serializable {

    private String messageId;
    /**
     * uid, userId, sender, receiver, type and state are primitive ints, so they default to 0 and
     * can never be null.
     */
    private int uid;
    private int userId;
    private int sender;
    private int receiver;
    private int type;
    private int state;
    /**
     * flag is the only boxed Integer code, so unlike the int codes around it, it can be null.
     */
    private Integer flag;
    private String subject;
    private String message;
    /**
     * param0 through param7 are untyped String slots; this class gives them no meaning, so their
     * contents depend on the message type.
     */
    private String param0;
    private String param1;
    private String param2;
    private String param3;
    private String param4;
    private String param5;
    private String param6;
    private String param7;
    /**
     * addTime and lastModifyTime are ints that default to 0 when not set.
     */
    private int addTime;
    private int lastModifyTime;

    /** Not stored: the post, comments and sender the message refers to, filled in for display. */
    private Post msgPost;
    /**
     * These fields are not transient, so serializing a Message writes whatever objects they hold,
     * and it fails at runtime if a held object's class is not Serializable.
     */
    private Comment msgComment;
    private Comment msgSubComment;
    private UserInfo msgSender;

    public Message() {
    }

    /**
     * Sets only messageId; the int fields stay 0 and the object fields stay null.
     */
    public Message(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Twenty values are assigned in field order; the four display fields are left null and must be
     * set through their setters.
     */
    public Message(String messageId, int uid, int userId, int sender, int receiver, int type, int state, Integer flag, String subject, String message, String param0, String param1, String param2, String param3, String param4, String param5, String param6, String param7, int addTime, int lastModifyTime) {
        this.messageId = messageId;
        this.uid = uid;
        this.userId = userId;
        this.sender = sender;
        this.receiver = receiver;
        this.type = type;
        this.state = state;
        this.flag = flag;
        this.subject = subject;
        this.message = message;
        this.param0 = param0;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
        this.param5 = param5;
        this.param6 = param6;
        this.param7 = param7;
        this.addTime = addTime;
        this.lastModifyTime = lastModifyTime;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * uid and userId are separate fields; this class never copies one into the other.
     */
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSender() {
        return sender;
    }

    public void setSender(int sender) {
        this.sender = sender;
    }

    public int getReceiver() {
        return receiver;
    }

    public void setReceiver(int receiver) {
        this.receiver = receiver;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getParam0() {
        return param0;
    }

    public void setParam0(String param0) {
        this.param0 = param0;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public String getParam4() {
        return param4;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }

    public String getParam5() {
        return param5;
    }

    public void setParam5(String param5) {
        this.param5 = param5;
    }

    public String getParam6() {
        return param6;
    }

    public void setParam6(String param6) {
        this.param6 = param6;
    }

    public String getParam7() {
        return param7;
    }

    public void setParam7(String param7) {
        this.param7 = param7;
    }

    public int getAddTime() {
        return addTime;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public int getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(int lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    /**
     * Returns the object that was set, or null if none was; nothing here loads it.
     */
    public Post getMsgPost() {
        return msgPost;
    }

    public void setMsgPost(Post msgPost) {
        this.msgPost = msgPost;
    }

    public Comment getMsgComment() {
        return msgComment;
    }

    public void setMsgComment(Comment msgComment) {
        this.msgComment = msgComment;
    }

    public Comment getMsgSubComment() {
        return msgSubComment;
    }

    public void setMsgSubComment(Comment msgSubComment) {
        this.msgSubComment = msgSubComment;
    }

    public UserInfo getMsgSender() {
        return msgSender;
    }

    public void setMsgSender(UserInfo msgSender) {
        this.msgSender = msgSender;
    }
}
