/*
 * Fetches domain records and maps each reply entry into a Domain. encodeRequestBody sends
 * reqLastGetTime as the request's last-get time. decodeResponseBody either marks a missing section
 * with error code -10000 or replaces rspDomainList with a new list in reply order.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Domain;

import java.util.ArrayList;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class GetDomainInfoHttpTask extends BaseHttpTask<GetDomainInfoHttpTask> {

    /**
     * It is 0 when never set.
     */
    private int reqLastGetTime;
    private List<Domain> rspDomainList;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder reqBody) {
        GalbezaCs.CSGetDomainInfoReq.Builder builder = GalbezaCs.CSGetDomainInfoReq.newBuilder();
        builder.setLastGetTime(getReqLastGetTime());

        reqBody.setGetDomainInfo(builder);

        return GalbezaCs.CSCmd.CS_CMD_GET_DOMAIN_INFO;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg) {
        // A missing section sets -10000 and leaves the earlier list in place.
        if (!msg.hasGetDomainInfo()) {
            setRspErrorCode(-10000);
            return;
        }

        GalbezaCs.CSGetDomainInfoRsp rsp = msg.getGetDomainInfo();
        // Presized to the reply's domain count; an empty reply gives an empty list, not null.
        setRspDomainList(new ArrayList<Domain>(rsp.getDomainsCount()));
        for (CsCommon.Domain domain : rsp.getDomainsList()) {
            Domain rspDomain = new Domain();
            // The id is widened to long, and further down the state enum is stored as its number.
            rspDomain.setDomainId((long) domain.getDomainId());
            rspDomain.setGroupId(domain.getGroupId());
            rspDomain.setDomain(domain.getDomain());
            rspDomain.setCompanyName(domain.getCompanyName());
            rspDomain.setDescription(domain.getDescription());
            rspDomain.setState(domain.getState().getNumber());
            rspDomain.setAddTime(domain.getAddTime());
            rspDomain.setLastModifyTime(domain.getLastModifyTime());
            rspDomain.setGroupName(domain.getGroupName());
            // Both verify methods are copied directly from the reply's getters.
            rspDomain.setVerifyMethod(domain.getVerifyMethord());
            rspDomain.setDefaultVerifyMethod(domain.getDefaultVerifyMethord());
            getRspDomainList().add(rspDomain);
        }
    }

    public int getReqLastGetTime() {
        return reqLastGetTime;
    }

    public GetDomainInfoHttpTask setReqLastGetTime(int reqLastGetTime) {
        this.reqLastGetTime = reqLastGetTime;
        return this;
    }

    public List<Domain> getRspDomainList() {
        return rspDomainList;
    }

    public GetDomainInfoHttpTask setRspDomainList(List<Domain> rspDomainList) {
        this.rspDomainList = rspDomainList;
        return this;
    }
}
