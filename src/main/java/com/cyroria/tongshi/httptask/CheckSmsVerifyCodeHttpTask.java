/*
 * Checks an SMS verification code for a phone number and unpacks the reply: uid, access token,
 * new-user flag, the user's own info, its domain, associated accounts and opened groups. Request
 * fields go into the protobuf message when encoding; decodeResponseBody fills the rsp fields,
 * which callers then read through the getters. Response setters return void, so unlike the request
 * setters they cannot be chained.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.OpenGroup;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.utils.DecodeUtils;
import com.cyroria.tongshi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;
import galbeza.client.Register;

public abstract class CheckSmsVerifyCodeHttpTask extends BaseHttpTask<CheckSmsVerifyCodeHttpTask> {

    private String phoneNumber = null;
    private String code = null;

    /**
     * Response fields stay null or 0 until a successful decode; rspIsNew is a boxed Boolean, so
     * isRspIsNew returns null before that.
     */
    private int rspUid;
    private Boolean rspIsNew;
    private UserInfo rspUserInfo;
    private Domain rspDomain;
    private ArrayList<UserInfo> rspAssAccounts;
    private List<OpenGroup> rspOpendGroups;
    private String rspAtk;

    public ArrayList<UserInfo> getRspAssAccounts() {
        return rspAssAccounts;
    }

    public CheckSmsVerifyCodeHttpTask setRspAssAccounts(ArrayList<UserInfo> rspAssAccounts) {
        this.rspAssAccounts = rspAssAccounts;
        return this;
    }

    @Override
    public GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        Register.CSCheckSMSVerifyCodeReq.Builder checkSmsverifyCode = Register.CSCheckSMSVerifyCodeReq.newBuilder();
        checkSmsverifyCode.setPhoneNumber(getPhoneNumber());
        checkSmsverifyCode.setCode(getCode());

        req.setCheckSmsverifycode(checkSmsverifyCode);
        return GalbezaCs.CSCmd.CS_CMD_CHECK_SMS_VERIFYCODE;
    }

    @Override
    public void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {
        // A reply without the check-SMS payload only sets -10000 through setRspErrorCode, and
        // every rsp field keeps its prior value.
        if (!rsp.hasCheckSmsverifycode()) {
            setRspErrorCode(-10000);
        } else {
            Register.CSCheckSMSVerifyCodeRsp checkSmsverifyCode = rsp.getCheckSmsverifycode();
            // Uid, access token and the new-user flag are copied unconditionally, so they hold the
            // protobuf field defaults when absent from the payload.
            setRspUid(checkSmsverifyCode.getUid());
            setRspAtk(checkSmsverifyCode.getAccessToken());
            setRspIsNew(checkSmsverifyCode.getIsNew());

            // 个人信息
            if (checkSmsverifyCode.hasUserInfo()) {
                // The user's own info is mapped field by field here, with the int uid widened to
                // long, instead of through DecodeUtils.decodeUserInfo, which the associated
                // accounts use below.
                UserInfo userInfo = new UserInfo();
                CsCommon.UserInfo protoUserInfo = checkSmsverifyCode.getUserInfo();

                userInfo.setUid((long) protoUserInfo.getUid());
                userInfo.setNickname(protoUserInfo.getNickname());
                userInfo.setState(protoUserInfo.getState());
                userInfo.setTitleId(protoUserInfo.getTitleId());
                userInfo.setIsFriend(protoUserInfo.getIsFriend());
                userInfo.setTitleName(protoUserInfo.getTitleName());
                userInfo.setOpenId(protoUserInfo.getOpenid());
                userInfo.setPushFlag(protoUserInfo.getPushFlag());
                userInfo.setAccessToken(protoUserInfo.getAccessToken());
                userInfo.setDomainId(protoUserInfo.getDomainId());
                userInfo.setModifyLeftTimes(protoUserInfo.getModifyLefttimes());
                userInfo.setAvatar(protoUserInfo.getAvatar());
                userInfo.setGroupName(protoUserInfo.getGroupName());
                userInfo.setIsSlave(protoUserInfo.getIsSlave());
                setRspUserInfo(userInfo);
            }

            // 域名信息
            if (checkSmsverifyCode.hasDomain()) {
                Domain domain = new Domain();
                CsCommon.Domain protoDomain = checkSmsverifyCode.getDomain();
                domain.setDomainId((long) protoDomain.getDomainId());
                domain.setGroupId(protoDomain.getGroupId());
                domain.setDomain(protoDomain.getDomain());
                domain.setCompanyName(protoDomain.getCompanyName());
                domain.setDescription(protoDomain.getDescription());
                // The domain state enum is stored by its numeric value, and the two verify-method
                // fields are read from getters spelled verifyMethord.
                domain.setState(protoDomain.getState().getNumber());
                domain.setAddTime(protoDomain.getAddTime());
                domain.setLastModifyTime(protoDomain.getLastModifyTime());
                domain.setGroupName(protoDomain.getGroupName());
                domain.setVerifyMethod(protoDomain.getVerifyMethord());
                domain.setDefaultVerifyMethod(protoDomain.getDefaultVerifyMethord());
                setRspDomain(domain);
            }


            LogUtils.d("has rsp.getAssAccountsList().size()" + checkSmsverifyCode.getAssAccountsList().size());
            // rspAssAccounts is only replaced when the reply lists at least one account; with zero
            // accounts it stays null or keeps an earlier list, so callers must check for null.
            if (checkSmsverifyCode.getAssAccountsCount() > 0) {
                LogUtils.d("has AssAccountsCount()");
                List<CsCommon.UserInfo> assAccountsList = checkSmsverifyCode.getAssAccountsList();
                setRspAssAccounts(new ArrayList<UserInfo>());
                // The loop variable shadows the rspUserInfo field; the field itself is not changed
                // by this loop.
                for (CsCommon.UserInfo rspUserInfo : assAccountsList) {
                    getRspAssAccounts().add(DecodeUtils.decodeUserInfo(rspUserInfo));
                }
            }

            List<CsCommon.Group> openedGroups = checkSmsverifyCode.getOpenedGroupsList();
            LogUtils.e("openGroups1", "" + openedGroups.size());
            // Opened groups are always rebuilt, presized to the reply count, so after a successful
            // decode rspOpendGroups is non-null even when empty; for example, three groups give
            // three OpenGroup entries with long ids, in reply order.
            rspOpendGroups = new ArrayList<OpenGroup>(checkSmsverifyCode.getOpenedGroupsCount());
            for (CsCommon.Group rspGroup : openedGroups) {
                OpenGroup group = new OpenGroup();
                group.setGroupId((long) rspGroup.getGroupId());
                group.setGroupName(rspGroup.getGroupName());
                rspOpendGroups.add(group);
            }
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public CheckSmsVerifyCodeHttpTask setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public String getCode() {
        return code;
    }

    public CheckSmsVerifyCodeHttpTask setCode(String code) {
        this.code = code;
        return this;
    }

    public int getRspUid() {
        return rspUid;
    }

    public void setRspUid(int rspUid) {
        this.rspUid = rspUid;
    }

    /**
     * Returns the boxed flag, so unboxing it before a successful decode throws
     * NullPointerException.
     */
    public Boolean isRspIsNew() {
        return rspIsNew;
    }

    public void setRspIsNew(Boolean rspIsNew) {
        this.rspIsNew = rspIsNew;
    }

    public UserInfo getRspUserInfo() {
        return rspUserInfo;
    }

    public void setRspUserInfo(UserInfo rspUserInfo) {
        this.rspUserInfo = rspUserInfo;
    }

    public Domain getRspDomain() {
        return rspDomain;
    }

    public void setRspDomain(Domain rspDomain) {
        this.rspDomain = rspDomain;
    }

    public List<OpenGroup> getRspOpendGroups() {
        return rspOpendGroups;
    }

    public void setRspOpendGroups(List<OpenGroup> rspOpendGroups) {
        this.rspOpendGroups = rspOpendGroups;
    }

    public String getRspAtk() {
        return rspAtk;
    }

    public void setRspAtk(String rspAtk) {
        this.rspAtk = rspAtk;
    }
}
