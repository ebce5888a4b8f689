/*
 * Sends a mail address and feedback text, set through chained setters, in a suggest request built
 * by encodeRequestBody. The reply is not read.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.GalbezaCs.CSReq;
import galbeza.client.GalbezaCs.CSRsp;
import galbeza.client.GalbezaCs.CSSuggestReq;

/**
 * 用户意见反馈
 *
 */
public abstract class SuggestHttpTask extends BaseHttpTask<SuggestHttpTask> {

    @Override
    protected CSCmd encodeRequestBody(CSReq.Builder buider) {

        CSSuggestReq.Builder sugestReq = CSSuggestReq.newBuilder();
        // Neither value has a default, so both stay null unless set before encoding.
        sugestReq.setMail(getReqMail());
        sugestReq.setContent(getReqContent());
        buider.setSuggest(sugestReq) ;
        return CSCmd.CS_CMD_SUGGEST ;
    }

    @Override
    protected void decodeResponseBody(CSCmd csCmd, CSRsp csRsp) {

        return ;
    }

    public String getReqMail() {
        return reqMail;
    }

    public SuggestHttpTask setReqMail(String reqMail) {
        this.reqMail = reqMail;
        return this;
    }

    private String reqMail ;

    public String getReqContent() {
        return reqContent;
    }

    public SuggestHttpTask setReqContent(String reqContent) {
        this.reqContent = reqContent;
        return this;
    }

    private String reqContent ;

}
