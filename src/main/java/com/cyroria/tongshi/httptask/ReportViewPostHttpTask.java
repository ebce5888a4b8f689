/*
 * Reports how many times each post was viewed. The caller hands over a map from post id to view
 * count, and encodeRequestBody turns each entry into one view-post record on the request. Errors
 * and the response are ignored.
 */
package com.cyroria.tongshi.httptask;

import java.util.HashMap;
import java.util.Iterator;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.GalbezaCs.CSReportViewPostReq;
import galbeza.client.GalbezaCs.CSReq;
import galbeza.client.GalbezaCs.CSRsp;

public abstract class ReportViewPostHttpTask extends BaseHttpTask<ReportViewPostHttpTask> {

    public HashMap<String, Integer> getReqViewPostIdCount() {
        return reqViewPostIdCount;
    }

    public ReportViewPostHttpTask setReqViewPostIdCount(HashMap<String, Integer> reqViewPostIdCount) {
        this.reqViewPostIdCount = reqViewPostIdCount;
        return this;
    }

    private HashMap<String, Integer> reqViewPostIdCount;

    @Override
    public void onError(ReportViewPostHttpTask task, int errorno, String errostring) {

    }

    @Override
    protected CSCmd encodeRequestBody(CSReq.Builder build) {
        CSReportViewPostReq.Builder reqBuilder = CSReportViewPostReq.newBuilder() ;

        // The map must be set before encoding, because a null map throws NullPointerException
        // here. An empty map sends a request with no view posts.
        Iterator<HashMap.Entry<String,Integer>> iter = getReqViewPostIdCount().entrySet().iterator() ;
        while (iter.hasNext()) {
            HashMap.Entry<String,Integer> entry = iter.next() ;
            CsCommon.ViewPost.Builder viewPostBuilder = CsCommon.ViewPost.newBuilder() ;
            // Each entry becomes one record. For example, a map of "a"→2 and "b"→1 yields two
            // records with times 2 and 1, in HashMap iteration order, which is unspecified.
            viewPostBuilder.setPostid(entry.getKey()) ;
            viewPostBuilder.setTimes(entry.getValue());
            reqBuilder.addViewPosts(viewPostBuilder);
        }

        build.setReportViewpost(reqBuilder);
        return CSCmd.CS_CMD_REPORT_VIEW_POST ;
    }

    @Override
    protected void decodeResponseBody(CSCmd csCmd, CSRsp csRsp) {

        return ;
    }

}
