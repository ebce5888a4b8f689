/*
 * Requests the domains that belong to one group and converts each returned wire domain into a
 * local Domain. The group id goes in through setReqGroupId before encodeRequestBody copies it into
 * the request. decodeResponseBody sets error code -10000 when the reply lacks its body. Otherwise
 * it replaces rspDomainList with a new list holding one Domain per entry, in reply order.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Domain;

import java.util.ArrayList;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;
import galbeza.client.Register;

public abstract class GetGroupDomainsHttpTask extends BaseHttpTask<GetGroupDomainsHttpTask>{
    private int reqGroupId;

    public int getReqGroupId() {
        return reqGroupId;
    }

    public GetGroupDomainsHttpTask setReqGroupId(int reqGroupId) {
        this.reqGroupId = reqGroupId;
        return this;
    }


    private List<Domain>  rspDomainList;

    public List<Domain> getRspDomainList() {
        return rspDomainList;
    }

    public GetGroupDomainsHttpTask setRspDomainList(List<Domain> rspDomainList) {
        this.rspDomainList = rspDomainList;
        return this;
    }

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        Register.CSGetGroupDomainsReq.Builder body = Register.CSGetGroupDomainsReq.newBuilder();
        body.setGroupId(getReqGroupId());
        req.setGetGroupdomains(body);
        return GalbezaCs.CSCmd.CS_CMD_GET_GROUP_DOMAINS;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd retCode, GalbezaCs.CSRsp rsp) {
        if (!rsp.hasGetGroupdomains()) {
            setRspErrorCode(-10000);
        } else {
            Register.CSGetGroupDomainsRsp domainsRsp = rsp.getGetGroupdomains();


            // The new list is sized to the reply's count. A reply with three domains gives
            // capacity three and ends with three entries, and an empty reply leaves an empty list
            // rather than null.
            setRspDomainList(new ArrayList<Domain>(domainsRsp.getDomainsCount()));
            for (CsCommon.Domain item: domainsRsp.getDomainsList()) {
                Domain domain = new Domain();
                // The wire domain id is widened to long here, and further down the state enum is
                // stored as its int number.
                domain.setDomainId((long)item.getDomainId());
                domain.setGroupId(item.getGroupId());
                domain.setDomain(item.getDomain());
                domain.setCompanyName(item.getCompanyName());
                domain.setDescription(item.getDescription());
                domain.setState(item.getState().getNumber());
                domain.setAddTime(item.getAddTime());
                domain.setLastModifyTime(item.getLastModifyTime());
                domain.setGroupName(item.getGroupName());
                domain.setVerifyMethod(item.getVerifyMethord());
                domain.setDefaultVerifyMethod(item.getDefaultVerifyMethord());


                getRspDomainList().add(domain);
            }

        }
    }


}
