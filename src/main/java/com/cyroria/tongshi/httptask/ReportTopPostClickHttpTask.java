/*
 * Reports a click on a pinned post. encodeRequestBody sends the post id, group id and plate in a
 * top-post-click request. The group id accessors override the base class accessors and store the
 * value in this class's own field. Errors and the response are ignored.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.GalbezaCs.CSReportTopPostClickReq;
import galbeza.client.GalbezaCs.CSReq;
import galbeza.client.GalbezaCs.CSRsp;

public abstract class ReportTopPostClickHttpTask extends BaseHttpTask<ReportTopPostClickHttpTask> {

    public int getPlate() {
        return plate;
    }

    public ReportTopPostClickHttpTask setPlate(int plate) {
        this.plate = plate;
        return this;
    }

    private int plate ;


    /**
     * Both group id accessors are overridden, so the value lives in this class's groupId field,
     * which encodeRequestBody sends.
     */
    @Override
    public int getGroupId() {
        return groupId;
    }

    @Override
    public ReportTopPostClickHttpTask setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    private int groupId ;

    public int getTopPostId() {
        return topPostId;
    }

    public ReportTopPostClickHttpTask setTopPostId(int topPostId) {
        this.topPostId = topPostId;
        return this;
    }

    private int topPostId ;

    @Override
    public void onError(ReportTopPostClickHttpTask task, int errorno, String errostring) {

    }

    @Override
    protected CSCmd encodeRequestBody(CSReq.Builder build) {
        CSReportTopPostClickReq.Builder reqBuilder = CSReportTopPostClickReq.newBuilder() ;
        // The top post id goes into the request's id field. Group and plate are sent next to it,
        // and all three are 0 if their setters were never called.
        reqBuilder.setId(topPostId);
        reqBuilder.setGroupId(groupId);
        reqBuilder.setPlate(plate);
        build.setReportToppostclick(reqBuilder);
        return CSCmd.CS_CMD_REPORT_TOPPOST_CLICK ;
    }

    @Override
    protected void decodeResponseBody(CSCmd csCmd, CSRsp csRsp) {

        return ;
    }

}
