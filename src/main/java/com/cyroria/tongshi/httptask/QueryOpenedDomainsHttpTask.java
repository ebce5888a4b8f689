/*
 * Searches opened domains by keyword and converts each returned domain into a Domain entity,
 * collecting them in rspOpendDomains. The list is rebuilt on each decode, so it holds only the
 * latest response's domains.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Domain;

import java.util.ArrayList;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;
import galbeza.client.Register;

public abstract class QueryOpenedDomainsHttpTask extends BaseHttpTask<QueryOpenedDomainsHttpTask> {

    private String key;
    private List<Domain> rspOpendDomains;

    @Override
    public GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder reqBuilder) {
        Register.CSQueryOpenedDomainsReq.Builder queryOpenedDomainsReqBuilder = Register.CSQueryOpenedDomainsReq.newBuilder();
        queryOpenedDomainsReqBuilder.setKeyword(getKey());
        reqBuilder.setQueryOpeneddomains(queryOpenedDomainsReqBuilder);

        return GalbezaCs.CSCmd.CS_CMD_QUERY_OPENED_DOMAINS;
    }

    /**
     * The list is sized from the reported count and filled in server order; a response with no
     * domains yields an empty list, not null.
     */
    @Override
    public void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {
        Register.CSQueryOpenedDomainsRsp queryOpenedDomainsRsp = rsp.getQueryOpeneddomains();
        List<CsCommon.Domain> openedDomains = queryOpenedDomainsRsp.getOpenedDomainsList();

        rspOpendDomains = new ArrayList<Domain>(queryOpenedDomainsRsp.getOpenedDomainsCount());
        for (CsCommon.Domain rspDomain : openedDomains) {
            Domain domain = new Domain();
            // The domain id is widened to long, and the state below is stored as the enum's
            // numeric value rather than the enum itself.
            domain.setDomainId((long) rspDomain.getDomainId());
            domain.setGroupId(rspDomain.getGroupId());
            domain.setDomain(rspDomain.getDomain());
            domain.setCompanyName(rspDomain.getCompanyName());
            domain.setDescription(rspDomain.getDescription());
            domain.setState(rspDomain.getState().getNumber());
            domain.setAddTime(rspDomain.getAddTime());
            domain.setLastModifyTime(rspDomain.getLastModifyTime());
            domain.setGroupName(rspDomain.getGroupName());
            domain.setVerifyMethod(rspDomain.getVerifyMethord());
            domain.setDefaultVerifyMethod(rspDomain.getDefaultVerifyMethord());
            rspOpendDomains.add(domain);
        }//end for
    }

    public String getKey() {
        return key;
    }

    public QueryOpenedDomainsHttpTask setKey(String key) {
        this.key = key;
        return this;
    }

    public List<Domain> getRspOpendDomains() {
        return rspOpendDomains;
    }

    public void setRspOpendDomains(List<Domain> rspOpendDomains) {
        this.rspOpendDomains = rspOpendDomains;
    }
}
