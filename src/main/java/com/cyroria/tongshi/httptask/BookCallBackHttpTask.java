/*
 * Requests a callback booking tied to a post, carrying the related post id, phone number, name and
 * gender; the reply body is ignored.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;

public abstract class BookCallBackHttpTask extends BaseHttpTask<BookCallBackHttpTask> {

    private String reqRelatedPostid;
    private String reqPhoneNumber;
    private String reqName;
    private int reqGender;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        // Fields are chained onto one builder in a single expression, so every string must be
        // non-null at this point; gender is sent as the raw stored int, 0 if never set.
        GalbezaCs.CSBookCallback.Builder bookCallback = GalbezaCs.CSBookCallback.newBuilder().setGender(getReqGender())
                .setName(getReqName()).setPhoneNumber(getReqPhoneNumber()).setRelatedPostid(getReqRelatedPostid());
        req.setBookCallback(bookCallback);
        return GalbezaCs.CSCmd.CS_CMD_BOOK_CALL_BACK;
    }

    /**
     * Nothing from the reply is kept, so this task has no response getters.
     */
    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {

    }

    public String getReqRelatedPostid()
    {
        return reqRelatedPostid;
    }

    public BookCallBackHttpTask setReqRelatedPostid(String reqRelatedPostid)
    {
        this.reqRelatedPostid = reqRelatedPostid;
        return this;
    }

    public String getReqPhoneNumber()
    {
        return reqPhoneNumber;
    }

    public BookCallBackHttpTask setReqPhoneNumber(String reqPhoneNumber)
    {
        this.reqPhoneNumber = reqPhoneNumber;
        return this;
    }

    public String getReqName()
    {
        return reqName;
    }

    public BookCallBackHttpTask setReqName(String reqName)
    {
        this.reqName = reqName;
        return this;
    }

    public int getReqGender()
    {
        return reqGender;
    }

    public BookCallBackHttpTask setReqGender(int reqGender)
    {
        this.reqGender = reqGender;
        return this;
    }
}
