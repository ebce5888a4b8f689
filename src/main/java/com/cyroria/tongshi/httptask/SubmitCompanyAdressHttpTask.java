/*
 * Submits a company's location for a domain. The caller sets the domain id, latitude, longitude
 * and an optional description through chained setters. encodeRequestBody copies all four into a
 * submit-company-address request and returns its command. Nothing is read from the response.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.GalbezaCs.CSReq;
import galbeza.client.GalbezaCs.CSRsp;
import galbeza.client.Register.CSSubmitCompanyAddressReq;

public abstract class SubmitCompanyAdressHttpTask extends BaseHttpTask<SubmitCompanyAdressHttpTask>
{
    

    @Override
    protected CSCmd encodeRequestBody(CSReq.Builder buider) {


        CSSubmitCompanyAddressReq.Builder submitComanyAdressReq = CSSubmitCompanyAddressReq.newBuilder();
        submitComanyAdressReq.setDomainId(getReqDomainId());
        // Coordinates are sent as floats exactly as set. Unset coordinates default to 0.0, and
        // there is no range check here.
        submitComanyAdressReq.setLatitude(getReqlatitude());
        submitComanyAdressReq.setLongitude(getReqlongitude());
        submitComanyAdressReq.setDescription(getReqdescription());
        buider.setSubmitCompanyaddr(submitComanyAdressReq) ;
        return CSCmd.CS_CMD_SUBMIT_COMPANY_ADDRESS ;
    }

    @Override
    protected void decodeResponseBody(CSCmd csCmd, CSRsp csRsp) {

        return ;
    }

    public int getReqDomainId() {
        return reqDomainId;
    }

    public SubmitCompanyAdressHttpTask setReqDomainId(int reqDomainId) {
        this.reqDomainId = reqDomainId;
        return this;
    }

    /**
     * The domain id defaults to 0 if the setter is never called.
     */
    private int reqDomainId ;

    public float getReqlatitude() {
        return reqlatitude;
    }

    public SubmitCompanyAdressHttpTask setReqlatitude(float reqlatitude) {
        this.reqlatitude = reqlatitude;
        return this;
    }

    private float reqlatitude ;

    public float getReqlongitude() {
        return reqlongitude;
    }

    public SubmitCompanyAdressHttpTask setReqlongitude(float reqlongitude) {
        this.reqlongitude = reqlongitude;
        return this;
    }

    private float reqlongitude ;

    public String getReqdescription() {
        return reqdescription;
    }

    public SubmitCompanyAdressHttpTask setReqdescription(String reqdescription) {
        this.reqdescription = reqdescription;
        return this;
    }

    /**
     * The description defaults to the empty string, so a caller that skips setReqdescription still
     * sends a non-null description.
     */
    private String reqdescription = "" ;

}
