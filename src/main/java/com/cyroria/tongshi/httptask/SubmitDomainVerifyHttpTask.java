/*
 * Submits domain verification data and unpacks the server's reply into local entities. setData
 * must be called before encoding, because encodeRequestBody reads the domain id, the method and
 * the parameter list straight off data. decodeResponseBody fills up to four results independently:
 * the verification record, the user's info, a list of associated accounts and the domain. Each
 * result is stored only when its part of the reply passes its own check, so callers should allow
 * for any of them to stay null.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.utils.DecodeUtils;
import com.milelix.tongshi.entity.DomainVerifyData;
import com.milelix.tongshi.entity.DomainVerifyRecord;

import java.util.ArrayList;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.GalbezaCs.CSReq;
import galbeza.client.GalbezaCs.CSRsp;
import galbeza.client.Register.CSSubmitDomainVerifyReq;
import galbeza.client.Register.CSSubmitDomainVerifyRsp;

/**
 * 提交域名验证
 *
 */
public abstract class SubmitDomainVerifyHttpTask extends BaseHttpTask<SubmitDomainVerifyHttpTask> {

    @Override
    protected CSCmd encodeRequestBody(CSReq.Builder buider) {

        CSSubmitDomainVerifyReq.Builder submitReq = CSSubmitDomainVerifyReq.newBuilder() ;
        CsCommon.DomainVerifyData.Builder reqData = CsCommon.DomainVerifyData.newBuilder() ;
        // data is dereferenced directly, so a null data throws NullPointerException. The whole
        // parameters list is added in one call.
        reqData.setDomainId(data.domainid);
        reqData.setVerifyMethord(data.verifymethod);
        reqData.addAllParameters(data.parameters) ;
        submitReq.setData(reqData) ;

        buider.setSubmitDomainverify(submitReq) ;
        return CSCmd.CS_CMD_SUBMIT_DOMAIN_VERIFY ;
    }

    @Override
    protected void decodeResponseBody(CSCmd csCmd, CSRsp csRsp) {
        CSSubmitDomainVerifyRsp rsp = csRsp.getSubmitDomainverify() ;

        galbeza.client.CsCommon.DomainVerifyRecord rspRecord = rsp.getRecord() ;
        if (rspRecord != null) {
            // Every field of the server record is copied into the local record, including tips,
            // before it is stored.
            DomainVerifyRecord record = new DomainVerifyRecord();
            record.addtime = rspRecord.getAddTime();
            record.companyname = rspRecord.getCompanyName();
            record.domainid = rspRecord.getDomainId();
            record.lastmodifytime = rspRecord.getLastModifyTime();
            record.recordid = rspRecord.getRecordId();
            record.state = rspRecord.getState();
            record.verifymethod = rspRecord.getVerifyMethord();
            record.tips = rspRecord.getTips() ;
            setRecord(record);
        }

        galbeza.client.CsCommon.UserInfo rspUserInfo = rsp.getUserInfo() ;
        if (rspUserInfo != null) {
            // The user info is converted by DecodeUtils.decodeUserInfo, the same helper used for
            // each associated account below.
            setUserInfo(DecodeUtils.decodeUserInfo(rspUserInfo));
        }

        // The account list is created only when the reply has at least one entry. With zero
        // entries, rspAssAccounts keeps its earlier value instead of becoming an empty list.
        if (rsp.getAssAccountsCount() > 0) {
            List<galbeza.client.CsCommon.UserInfo> list = rsp.getAssAccountsList() ;
            setRspAssAccounts(new ArrayList<UserInfo>());
            for (galbeza.client.CsCommon.UserInfo item : list) {
                getRspAssAccounts().add(DecodeUtils.decodeUserInfo(item));
            }
        }

        CsCommon.Domain rspDomain = rsp.getDomain() ;
        // A domain id of 0 counts as no domain, so the local Domain is built and stored only for a
        // non-zero id.
        if (rspDomain != null && rspDomain.getDomainId() != 0) {
            com.cyroria.tongshi.entity.Domain domain = new com.cyroria.tongshi.entity.Domain() ;
            // The id is widened to long for the local entity.
            domain.setDomainId((long) rspDomain.getDomainId());
            domain.setGroupId(rspDomain.getGroupId());
            domain.setDomain(rspDomain.getDomain());
            domain.setCompanyName(rspDomain.getCompanyName());
            domain.setDescription(rspDomain.getDescription());
            // The state is stored as its numeric enum value via getNumber, not as the enum itself.
            domain.setState(rspDomain.getState().getNumber());
            domain.setAddTime(rspDomain.getAddTime());
            domain.setLastModifyTime(rspDomain.getLastModifyTime());
            domain.setGroupName(rspDomain.getGroupName());
            domain.setVerifyMethod(rspDomain.getVerifyMethord());
            domain.setDefaultVerifyMethod(rspDomain.getDefaultVerifyMethord());

            setDomain(domain);
        }

        return ;
    }


    public DomainVerifyData getData() {
        return data;
    }

    public SubmitDomainVerifyHttpTask setData(DomainVerifyData data) {
        this.data = data;
        return this;
    }

    /**
     * Holds the caller's verification input and must be set before encoding.
     */
    private DomainVerifyData data ;


    public DomainVerifyRecord getRecord()
    {
        return record;
    }

    public void setRecord(DomainVerifyRecord record)
    {
        this.record = record;
    }

    //返回值 当前验证的信息
    private DomainVerifyRecord record;



    public UserInfo getUserInfo()
    {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo)
    {
        this.userInfo = userInfo;
    }

    /**
     * Filled from the reply's user info during decoding.
     */
    private UserInfo userInfo;

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    private Domain domain;

    public ArrayList<UserInfo> getRspAssAccounts() {
        return rspAssAccounts;
    }

    public SubmitDomainVerifyHttpTask setRspAssAccounts(ArrayList<UserInfo> rspAssAccounts) {
        this.rspAssAccounts = rspAssAccounts;
        return this;
    }

    /**
     * Stays null when the reply lists no associated accounts.
     */
    private ArrayList<UserInfo> rspAssAccounts ;





}
