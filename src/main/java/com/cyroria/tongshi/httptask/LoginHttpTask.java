/*
 * Logs in and decodes the login reply into local entities. Callers set reqRandKey and
 * reqCompanyCode, and optionally reqSessionId and reqEmail, then encodeRequestBody builds the
 * login request. decodeResponseBody sets error code -10000 when the reply lacks the login body.
 * Otherwise it fills the output fields: uid, rspAtk from the access token, the domain, the user
 * info, rspAssAccounts and the opened groups. User entries go through DecodeUtils.decodeUserInfo,
 * while domain and group fields are copied one by one here.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.OpenGroup;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.utils.DecodeUtils;

import java.util.ArrayList;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class LoginHttpTask extends BaseHttpTask<LoginHttpTask> {
    //output
    private int rspUid;
    private String rspAtk;
    private Domain rspDomain;

    private UserInfo rspUserInfo;
    /**
     * Keeps its earlier value, null unless set before, when the reply has no entries, because
     * decodeResponseBody replaces it only when the count is above zero.
     */
    private ArrayList<UserInfo> rspAssAccounts;
    private List<OpenGroup> rspOpendGroups;

    private String  reqRandKey;

    private String reqSessionId;


    private String reqCompanyCode;

    private String reqEmail;

    public ArrayList<UserInfo> getRspAssAccounts() {
        return rspAssAccounts;
    }

    public LoginHttpTask setRspAssAccounts(ArrayList<UserInfo> rspAssAccounts) {
        this.rspAssAccounts = rspAssAccounts;


        return this;
    }
    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        GalbezaCs.CSLoginReq.Builder body = GalbezaCs.CSLoginReq.newBuilder();
        // Session id and email are optional and sent only when non-null. Randkey and company code
        // are always set, and protobuf setters throw NullPointerException on null, so those two
        // must be set first.
        if (getReqSessionId() != null) {
            body.setSessionid(getReqSessionId());
        }
        if (getReqEmail() != null) {
            body.setEmail(getReqEmail());
        }

        body.setRandkey(getReqRandKey());
        body.setCompanyCode(getReqCompanyCode());
        req.setLogin(body);
        return GalbezaCs.CSCmd.CS_CMD_LOGIN;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd retCode, GalbezaCs.CSRsp rsp) {
        if (!rsp.hasLogin()) {
            setRspErrorCode(-10000);
        } else {
            GalbezaCs.CSLoginRsp loginRsp = rsp.getLogin();
            setRspUid(loginRsp.getUid());
            setRspAtk(loginRsp.getAccessToken());

            // The wire domain is copied field by field. The id is widened to long and the state
            // enum is stored as its int number.
            Domain domain = new Domain();
            CsCommon.Domain rspDomainInfo = loginRsp.getDomain();
            domain.setDomainId((long)rspDomainInfo.getDomainId());
            domain.setGroupId(rspDomainInfo.getGroupId());
            domain.setDomain(rspDomainInfo.getDomain());
            domain.setCompanyName(rspDomainInfo.getCompanyName());
            domain.setDescription(rspDomainInfo.getDescription());
            domain.setState(rspDomainInfo.getState().getNumber());
            domain.setAddTime(rspDomainInfo.getAddTime());
            domain.setLastModifyTime(rspDomainInfo.getLastModifyTime());
            domain.setVerifyMethod(rspDomainInfo.getVerifyMethord());
            domain.setDefaultVerifyMethod(rspDomainInfo.getDefaultVerifyMethord());
            domain.setGroupName(rspDomainInfo.getGroupName());

            setRspDomain(domain);


            // User info decoding is handed to DecodeUtils, the same call used for each
            // rspAssAccounts entry below.
            setRspUserInfo(DecodeUtils.decodeUserInfo(loginRsp.getInfo()));

            // With zero entries this block is skipped and rspAssAccounts stays unchanged. With two
            // entries a new list is built holding two decoded UserInfo objects, in reply order.
            if (loginRsp.getAssAccountsCount() > 0) {
                List<CsCommon.UserInfo> assAccounts = loginRsp.getAssAccountsList();
                setRspAssAccounts(new ArrayList<UserInfo>());
                for (CsCommon.UserInfo account : assAccounts) {
                    getRspAssAccounts().add(DecodeUtils.decodeUserInfo(account));
                }
            }

            List<CsCommon.Group> openedGroups = loginRsp.getOpenedGroupsList();
            // Opened groups, by contrast, are always replaced: an empty reply list yields an empty
            // list, never null. Each group keeps only its id, widened to long, and its name.
            rspOpendGroups = new ArrayList<OpenGroup>(loginRsp.getOpenedGroupsCount());

            for (CsCommon.Group rspGroup : openedGroups) {
                OpenGroup group = new OpenGroup();
                group.setGroupId((long) rspGroup.getGroupId());
                group.setGroupName(rspGroup.getGroupName());
                rspOpendGroups.add(group);
            }
        }
    }




    //input

    public String getReqRandKey() {
        return reqRandKey;
    }

    public LoginHttpTask setReqRandKey(String randKey) {
        this.reqRandKey = randKey;
        return this;
    }

    public String getReqSessionId() {
        return reqSessionId;
    }

    public LoginHttpTask setReqSessionId(String reqSessionId) {
        this.reqSessionId = reqSessionId;
        return this;
    }

    public String getReqCompanyCode() {
        return reqCompanyCode;
    }

    public LoginHttpTask setReqCompanyCode(String reqCompanyCode) {
        this.reqCompanyCode = reqCompanyCode;
        return this;
    }

    public String getReqEmail() {
        return reqEmail;
    }

    public LoginHttpTask setReqEmail(String reqEmail) {
        this.reqEmail = reqEmail;
        return this;
    }
    //output
    public int getRspUid() {
        return rspUid;
    }

    public LoginHttpTask setRspUid(int rspUid) {
        this.rspUid = rspUid;
        return this;
    }

    public String getRspAtk() {
        return rspAtk;
    }

    public LoginHttpTask setRspAtk(String rspAtk) {
        this.rspAtk = rspAtk;
        return this;
    }

    public Domain getRspDomain() {
        return rspDomain;
    }

    public LoginHttpTask setRspDomain(Domain rspDomain) {
        this.rspDomain = rspDomain;
        return this;
    }

    public UserInfo getRspUserInfo() {
        return rspUserInfo;
    }

    public LoginHttpTask setRspUserInfo(UserInfo rspUserInfo) {
        this.rspUserInfo = rspUserInfo;
        return this;
    }


    public List<OpenGroup> getRspOpendGroups() {
        return rspOpendGroups;
    }

    public void setRspOpendGroups(List<OpenGroup> rspOpendGroups) {
        this.rspOpendGroups = rspOpendGroups;
    }
}
