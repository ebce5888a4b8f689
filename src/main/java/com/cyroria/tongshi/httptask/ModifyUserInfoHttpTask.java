/*
 * Builds a modify-user-info request from optional fields set through chained setters, then reads
 * back the updated profile and a remaining-times count. Each optional field is left out of the
 * request unless it holds a usable value, so a caller changes only what it sets. The response side
 * stores its results in fields that callers read after decoding.
 */
package com.cyroria.tongshi.httptask;

import android.text.TextUtils;

import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.utils.DecodeUtils;

import galbeza.client.CsCommon;
import galbeza.client.Friend;
import galbeza.client.GalbezaCs;

public abstract class ModifyUserInfoHttpTask extends BaseHttpTask<ModifyUserInfoHttpTask> {
    private String reqNickname;
    private int reqType;
    private String reqTitleName;
    private int rspLeftTimes;
    /**
     * -1 marks the push flag as unset, because encodeRequestBody only sends values of zero or
     * more.
     */
    private int reqPushFlag = -1;
    private String reqAvatar;

    private UserInfo rspUserInfo;

    /**
     * Adds each field only when it is set: a non-empty nickname, a non-empty title name together
     * with reqType as the title id, a push flag of zero or more, and any non-null avatar. For
     * example, a task given only setReqPushFlag(1) sends just the push flag.
     */
    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        Friend.CSModifyUserInfoReq.Builder modiyReqBuilder = Friend.CSModifyUserInfoReq.newBuilder();
        if (!TextUtils.isEmpty(getReqNickname())) {
            modiyReqBuilder.setNickname(getReqNickname());
        }

        // The title id travels only with a title name, so setting reqType alone sends nothing.
        if (!TextUtils.isEmpty(getReqTitleName())) {
            modiyReqBuilder.setTitleId(getReqType());
            modiyReqBuilder.setTitleName(getReqTitleName());
        }

        if (getReqPushFlag() >= 0) {
            modiyReqBuilder.setPushFlag(getReqPushFlag());
        }

        if (getReqAvatar() != null) {
            modiyReqBuilder.setAvatar(getReqAvatar());
        }

        req.setModifyUserinfo(modiyReqBuilder);

        return GalbezaCs.CSCmd.CS_CMD_MODIFY_USER_INFO;
    }


    /**
     * A response without the modify-user-info section sets error code -10000 and leaves
     * rspUserInfo and rspLeftTimes untouched.
     */
    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {
        if (!rsp.hasModifyUserinfo()) {
            setRspErrorCode(-10000);
        } else {
            Friend.CSModifyUserInfoRsp modifyUserInfoRsp = rsp.getModifyUserinfo();
            CsCommon.UserInfo userInfo = modifyUserInfoRsp.getAfterUserInfo();

            if (userInfo != null) {
                decodeUserInfo(userInfo);
            }

            // Left times is stored whether or not a user info was decoded above.
            setRspLeftTimes(modifyUserInfoRsp.getLeftTimes());
        }

    }

    /**
     * Protected so a subclass can change how the returned profile is converted or stored.
     */
    protected void decodeUserInfo(CsCommon.UserInfo userInfo) {
        setRspUserInfo(DecodeUtils.decodeUserInfo(userInfo));
    }

    public String getReqNickname() {
        return reqNickname;
    }

    public ModifyUserInfoHttpTask setReqNickname(String reqNickname) {
        this.reqNickname = reqNickname;
        return this;
    }

    public int getReqType() {
        return reqType;
    }

    public ModifyUserInfoHttpTask setReqType(int reqType) {
        this.reqType = reqType;
        return this;
    }

    public String getReqTitleName() {
        return reqTitleName;
    }

    public ModifyUserInfoHttpTask setReqTitleName(String reqTitleName) {
        this.reqTitleName = reqTitleName;
        return this;
    }

    public int getRspLeftTimes() {
        return rspLeftTimes;
    }

    public ModifyUserInfoHttpTask setRspLeftTimes(int rspLeftTimes) {
        this.rspLeftTimes = rspLeftTimes;
        return this;
    }

    public int getReqPushFlag() {
        return reqPushFlag;
    }

    public ModifyUserInfoHttpTask setReqPushFlag(int reqPushFlag) {
        this.reqPushFlag = reqPushFlag;
        return this;
    }

    public UserInfo getRspUserInfo() {
        return rspUserInfo;
    }

    public void setRspUserInfo(UserInfo rspUserInfo) {
        this.rspUserInfo = rspUserInfo;
    }

    public String getReqAvatar() {
        return reqAvatar;
    }

    public ModifyUserInfoHttpTask setReqAvatar(String reqAvatar) {
        this.reqAvatar = reqAvatar;
        return this;
    }
}
