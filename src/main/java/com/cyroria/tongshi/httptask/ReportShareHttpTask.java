/*
 * Reports a share action and keeps the share id that the server returns. Callers set the type,
 * post id and target, and encodeRequestBody packs all three into a share request.
 * decodeResponseBody reads the share payload back and stores its id in shareid, which callers read
 * once the response has been handled.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.CsCommon.ShareTarget;
import galbeza.client.CsCommon.ShareType;
import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.GalbezaCs.CSReportShareReq;
import galbeza.client.GalbezaCs.CSReportShareRsp;
import galbeza.client.GalbezaCs.CSReq;
import galbeza.client.GalbezaCs.CSRsp;

/**
 * 分享上报
 *
 */
public abstract  class ReportShareHttpTask extends BaseHttpTask<ReportShareHttpTask> {

    @Override
    protected CSCmd encodeRequestBody(CSReq.Builder buider) {

        CSReportShareReq.Builder shareReqBuider = CSReportShareReq.newBuilder() ;
        // All three values are read through their getters at encode time, so they must be set
        // before the request is built.
        shareReqBuider.setType(getType())
                .setPostid(getPostid())
                .setTarget(getTarget()) ;

        buider.setReportShare(shareReqBuider) ;
        return CSCmd.CS_CMD_REPORT_SHARE ;
    }

    @Override
    protected void decodeResponseBody(CSCmd csCmd, CSRsp csRsp) {
        // If the response has no share payload, the task records error code -10000 and returns
        // early, and shareid is left as it was.
        if (!csRsp.hasReportShare()) {
            setRspErrorCode(-10000);
            return ;
        }

        CSReportShareRsp shareRsp = csRsp.getReportShare() ;
        // The share id is the only value kept from the reply.
        setShareid(shareRsp.getShareid());

    }

    public ShareType getType() {
        return type;
    }

    public void setType(ShareType type) {
        this.type = type;
    }

    private ShareType type ;
    private String postid ;

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public ShareTarget getTarget() {
        return target;
    }

    public void setTarget(ShareTarget target) {
        this.target = target;
    }

    private ShareTarget target ;

    public String getShareid() {
        return shareid;
    }

    public void setShareid(String shareid) {
        this.shareid = shareid;
    }

    private String shareid ;

}
