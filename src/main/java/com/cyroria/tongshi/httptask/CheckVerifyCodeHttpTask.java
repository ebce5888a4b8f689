/*
 * Submits a mail address and verification code and, on success, reads back the login result:
 * access token, user id, the user's domain and, when present, the user profile. encodeRequestBody
 * copies the fields set through the chained setters, plus the device id from the base task, into a
 * check-verify-code request. decodeResponseBody fills the response fields, which callers read
 * through the getters.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.UserInfo;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class CheckVerifyCodeHttpTask extends
        BaseHttpTask<CheckVerifyCodeHttpTask> {
    /**
     * The request strings are passed to protobuf builder setters, which reject null, so each one
     * must be set before the request is encoded.
     */
    private String reqMail;
    private String reqVerifyCode;
    private String reqTimezone;
    private String reqRandkey;

    /**
     * The response fields keep their previous values when the reply lacks a check-verify-code
     * body.
     */
    private int rspUid;
    private String rspAtk;
    private Domain rspDomain;
    private UserInfo rspUserInfo;
    /**
     * Taken from the profile's remaining-modify count, and set only when the reply carries a user
     * profile.
     */
    private int rspModifyNicknameTimes;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder csReq) {
        GalbezaCs.CSCheckVerifyCodeReq.Builder req = GalbezaCs.CSCheckVerifyCodeReq.newBuilder();
        req.setMail(getReqMail());
        req.setDeviceid(getReqDeviceId());
        req.setVerifyCode(getReqVerifyCode());
        // The platform is always sent as Android; no setter changes it.
        req.setPlatform(CsCommon.Platform.PLATFORM_ANDROID);
        req.setTimezone(getReqTimezone());
        req.setRandkey(getReqRandkey());
        csReq.setCheckVerifyCode(req);

        return GalbezaCs.CSCmd.CS_CMD_CHECK_VERIFY_CODE;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd responseCmd, GalbezaCs.CSRsp csRsp) {
        // A reply without this body gets error code -10000, and nothing else is decoded.
        if (!csRsp.hasCheckVerifyCode()) {
            setRspErrorCode(-10000);
            return;
        }

        final GalbezaCs.CSCheckVerifyCodeRsp rsp = csRsp.getCheckVerifyCode();
        setRspAtk(rsp.getAccessToken());
        setRspUid(rsp.getUid());

        // The domain is built without checking whether the reply has one. An absent protobuf
        // message reads as its default instance, so the task would then hold a Domain made of
        // default values.
        final Domain domain = new Domain();
        final CsCommon.Domain protoDomain = rsp.getDomain();
        // The domain id is widened to long, and the state enum below is stored as its number.
        domain.setDomainId((long) protoDomain.getDomainId());
        domain.setGroupId(protoDomain.getGroupId());
        domain.setDomain(protoDomain.getDomain());
        domain.setCompanyName(protoDomain.getCompanyName());
        domain.setDescription(protoDomain.getDescription());
        domain.setState(protoDomain.getState().getNumber());
        domain.setAddTime(protoDomain.getAddTime());
        domain.setLastModifyTime(protoDomain.getLastModifyTime());
        domain.setGroupName(protoDomain.getGroupName());
        domain.setVerifyMethod(protoDomain.getVerifyMethord());
        domain.setDefaultVerifyMethod(protoDomain.getDefaultVerifyMethord());

        setRspDomain(domain);

        // Without a user profile, rspUserInfo and rspModifyNicknameTimes are left untouched, which
        // means null and 0 on a fresh task.
        if (rsp.hasUserInfo()) {
            final UserInfo userInfo = new UserInfo();
            final CsCommon.UserInfo protoUserInfo = rsp.getUserInfo();
            userInfo.setUid((long) protoUserInfo.getUid());
            userInfo.setNickname(protoUserInfo.getNickname());
            userInfo.setState(protoUserInfo.getState());
            userInfo.setTitleId(protoUserInfo.getTitleId());
            userInfo.setIsFriend(protoUserInfo.getIsFriend());
            userInfo.setTitleName(protoUserInfo.getTitleName());
            userInfo.setOpenId(protoUserInfo.getOpenid());
            userInfo.setPushFlag(protoUserInfo.getPushFlag());
            // This token comes from the profile message itself and is separate from rspAtk, which
            // is read from the top level of the response.
            userInfo.setAccessToken(protoUserInfo.getAccessToken());
            userInfo.setDomainId(protoUserInfo.getDomainId());
            userInfo.setGroupName(protoUserInfo.getGroupName());

            // Kept on the task rather than on the UserInfo entity.
            setRspModifyNicknameTimes(protoUserInfo.getModifyLefttimes());
            setRspUserInfo(userInfo);
        }
    }

    /**
     * @return the reqMail
     */
    public String getReqMail() {
        return reqMail;
    }

    /**
     * @param reqMail the reqMail to set
     * @return this task
     */
    public CheckVerifyCodeHttpTask setReqMail(String reqMail) {
        this.reqMail = reqMail;
        return this;
    }

    public String getReqVerifyCode() {
        return reqVerifyCode;
    }

    public CheckVerifyCodeHttpTask setReqVerifyCode(String reqVerifyCode) {
        this.reqVerifyCode = reqVerifyCode;
        return this;
    }

    /**
     * @return the reqTimezone
     */
    public String getReqTimezone() {
        return reqTimezone;
    }

    /**
     * @param reqTimezone the reqTimezone to set
     * @return this task
     */
    public CheckVerifyCodeHttpTask setReqTimezone(String reqTimezone) {
        this.reqTimezone = reqTimezone;
        return this;
    }

    /**
     * @return the reqRandkey
     */
    public String getReqRandkey() {
        return reqRandkey;
    }

    /**
     * @param reqRandkey the reqRandkey to set
     * @return this task
     */
    public CheckVerifyCodeHttpTask setReqRandkey(String reqRandkey) {
        this.reqRandkey = reqRandkey;
        return this;
    }

    /**
     * @return the rspUid
     */
    public int getRspUid() {
        return rspUid;
    }

    /**
     * @param rspUid the rspUid to set
     * @return this task
     */
    public CheckVerifyCodeHttpTask setRspUid(int rspUid) {
        this.rspUid = rspUid;
        return this;
    }

    /**
     * @return the rspAtk
     */
    public String getRspAtk() {
        return rspAtk;
    }

    /**
     * @param rspAtk the rspAtk to set
     * @return this task
     */
    public CheckVerifyCodeHttpTask setRspAtk(String rspAtk) {
        this.rspAtk = rspAtk;
        return this;
    }

    /**
     * @return the rspDomain
     */
    public Domain getRspDomain() {
        return rspDomain;
    }

    /**
     * @param rspDomain the rspDomain to set
     * @return this task
     */
    public CheckVerifyCodeHttpTask setRspDomain(Domain rspDomain) {
        this.rspDomain = rspDomain;
        return this;
    }

    /**
     * @return the rspUserInfo
     */
    public UserInfo getRspUserInfo() {
        return rspUserInfo;
    }

    /**
     * @param rspUserInfo the rspUserInfo to set
     * @return this task
     */
    public CheckVerifyCodeHttpTask setRspUserInfo(UserInfo rspUserInfo) {
        this.rspUserInfo = rspUserInfo;
        return this;
    }

    /**
     * @return the rspModifyNicknameTimes
     */
    public int getRspModifyNicknameTimes() {
        return rspModifyNicknameTimes;
    }

    /**
     * @param rspModifyNicknameTimes the rspModifyNicknameTimes to set
     * @return this task
     */
    public CheckVerifyCodeHttpTask setRspModifyNicknameTimes(
            int rspModifyNicknameTimes) {
        this.rspModifyNicknameTimes = rspModifyNicknameTimes;
        return this;
    }
}
