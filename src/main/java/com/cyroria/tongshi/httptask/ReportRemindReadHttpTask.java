/*
 * Concrete task that sends the notify-read command with no payload, since encodeRequestBody adds
 * nothing to the builder. The success hook and response decoding are both empty, so the result is
 * discarded.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.GalbezaCs.CSReq;
import galbeza.client.GalbezaCs.CSRsp;

public class ReportRemindReadHttpTask extends BaseHttpTask<ReportRemindReadHttpTask>{

    @Override
    public void onSuccess(ReportRemindReadHttpTask task) {

    }

    @Override
    protected void decodeResponseBody(CSCmd csCmd, CSRsp csRsp) {

    }

    @Override
    protected CSCmd encodeRequestBody(CSReq.Builder build) {


        return CSCmd.CS_CMD_REPORT_NOTIFY_READ ;
    }
}
