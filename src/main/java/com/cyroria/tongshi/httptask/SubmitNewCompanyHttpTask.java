/*
 * Submits a new company. The caller sets a domain, a company name and an optional description
 * through chained setters, and encodeRequestBody copies the three into a submit-new-company
 * request. The response is not read.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.GalbezaCs.CSReq;
import galbeza.client.GalbezaCs.CSRsp;
import galbeza.client.Register.CSSubmitNewCompanyReq;

public abstract class SubmitNewCompanyHttpTask extends BaseHttpTask<SubmitNewCompanyHttpTask>
{

    @Override
    protected CSCmd encodeRequestBody(CSReq.Builder buider) {

        CSSubmitNewCompanyReq.Builder  submitNewCompanyReq = CSSubmitNewCompanyReq.newBuilder();
        submitNewCompanyReq.setDomain(getReqDomain());
        submitNewCompanyReq.setCompanyName(getReqCompanyName());
        // The description is read from the field rather than through its getter. Thanks to the
        // empty-string default, it is non-null unless a caller sets null.
        submitNewCompanyReq.setDescription(reqDescription);
        buider.setSubmitNewcompany(submitNewCompanyReq) ;
        return CSCmd.CS_CMD_SUBMIT_NEW_COMPANY ;
    }

    @Override
    protected void decodeResponseBody(CSCmd csCmd, CSRsp csRsp) {

        return ;
    }

    public String getReqDomain() {
        return reqDomain;
    }

    public SubmitNewCompanyHttpTask setReqDomain(String reqDomain) {
        this.reqDomain = reqDomain;
        return this;
    }

    /**
     * The domain and the company name have no default and stay null until set.
     */
    private String reqDomain ;

    public String getReqCompanyName() {
        return reqCompanyName;
    }

    public SubmitNewCompanyHttpTask setReqCompanyName(String reqCompanyName) {
        this.reqCompanyName = reqCompanyName;
        return this;
    }

    private String reqCompanyName ;

    public String getReqDescription() {
        return reqDescription;
    }

    public SubmitNewCompanyHttpTask setReqDescription(String reqDescription) {
        this.reqDescription = reqDescription;
        return this;
    }

    /**
     * Empty by default, which keeps the description optional for callers.
     */
    private String reqDescription = "" ;

}
