/*
 * Asks the server to add a slave user with a nickname, title name and avatar, then turns the reply
 * into a UserInfo. Request fields are copied into the protobuf builder when the request is
 * encoded. After the response arrives, decodeResponseBody either records an error code or stores
 * the decoded user for getRspSlaveUserInfo.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.utils.DecodeUtils;

import galbeza.client.GalbezaCs;

public abstract class AddSlaveUserHttpTask extends BaseHttpTask<AddSlaveUserHttpTask> {

    /**
     * 请求备注名
     */
    private String reqNickName;

    /**
     * 请求职位
     */
    private String reqTitleName;

    /**
     * 请求头像
     */
    private String reqAvatar;

    /**
     * 响应的小号用户信息
     */
    private UserInfo rspSlaveUserInfo;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        GalbezaCs.CSAddSlaveUserReq.Builder addSlaveUserReq = GalbezaCs.CSAddSlaveUserReq.newBuilder();
        addSlaveUserReq.setTitleName(getReqTitleName());
        addSlaveUserReq.setNickname(getReqNickName());
        addSlaveUserReq.setAvatar(getReqAvatar());

        req.setAddSlaveuser(addSlaveUserReq);
        return GalbezaCs.CSCmd.CS_CMD_ADD_SLAVE_USER;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {
        // A reply without the add-slave-user payload is treated as a failure: -10000 goes to
        // setRspErrorCode and no user info is stored.
        if (!rsp.hasAddSlaveuser()) {
            setRspErrorCode(-10000);
            return;
        }
        GalbezaCs.CSAddSlaveUserRsp addSlaveUserRsp = rsp.getAddSlaveuser();
        // The payload may still lack user info, in which case rspSlaveUserInfo stays null or keeps
        // an earlier value, so callers must check it.
        if (addSlaveUserRsp.hasUserInfo()) {
            UserInfo userInfo = DecodeUtils.decodeUserInfo(addSlaveUserRsp.getUserInfo());
            setRspSlaveUserInfo(userInfo);
        }
    }

    public String getReqNickName() {
        return reqNickName;
    }

    public AddSlaveUserHttpTask setReqNickName(String reqNickName) {
        this.reqNickName = reqNickName;
        return this;
    }

    public String getReqTitleName() {
        return reqTitleName;
    }

    public AddSlaveUserHttpTask setReqTitleName(String reqTitleName) {
        this.reqTitleName = reqTitleName;
        return this;
    }

    public String getReqAvatar() {
        return reqAvatar;
    }

    public AddSlaveUserHttpTask setReqAvatar(String reqAvatar) {
        this.reqAvatar = reqAvatar;
        return this;
    }

    public UserInfo getRspSlaveUserInfo() {
        return rspSlaveUserInfo;
    }

    public AddSlaveUserHttpTask setRspSlaveUserInfo(UserInfo rspSlaveUserInfo) {
        this.rspSlaveUserInfo = rspSlaveUserInfo;
        return this;
    }
}
