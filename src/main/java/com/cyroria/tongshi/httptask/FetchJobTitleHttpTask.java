/*
 * Requests the job titles for one domain, sending the caller's last fetch time, and turns each
 * returned wire title into a JobTitle entity stored in rspJobs.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.JobTitle;

import java.util.ArrayList;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;
import galbeza.client.Register;

public abstract class FetchJobTitleHttpTask extends BaseHttpTask<FetchJobTitleHttpTask> {
    private int reqDomainId;
    private int reqLastFetchTime;
    private ArrayList<JobTitle> rspJobs;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder builder) {
        // Domain id and last fetch time are plain ints, so any value not set before encoding is
        // sent as 0.
        Register.CSFetchJobTitleReq.Builder body = Register.CSFetchJobTitleReq.newBuilder();
        body.setDomainId(getReqDomainId());
        body.setLastFetchTime(getReqLastFetchTime());
        builder.setFetchJobtitle(body);
        return GalbezaCs.CSCmd.CS_CMD_FETCH_JOB_TITLE;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg) {
        // With no job-title body the error code is set to -10000 and rspJobs is left unchanged,
        // which is null on a fresh task.
        if (!msg.hasFetchJobtitle()) {
            setRspErrorCode(-10000);
            return;
        }

        Register.CSFetchJobTitleRsp rsp = msg.getFetchJobtitle();
        List<CsCommon.JobTitle> jobTitles = rsp.getJobTitlesList();
        // A fresh list sized to the reply replaces any earlier one, so an empty reply gives an
        // empty list, and entries keep the server's order.
        setRspJobs(new ArrayList<JobTitle>(jobTitles.size()));
        JobTitle title;
        for (CsCommon.JobTitle title1 : jobTitles) {
            title = new JobTitle();
            // The wire type is cast to long before being stored on the entity.
            title.setType((long) title1.getType());
            title.setTypeName(title1.getTypeName());
            title.setState(title1.getState());
            getRspJobs().add(title);
        }

    }

    public int getReqDomainId() {
        return reqDomainId;
    }

    public FetchJobTitleHttpTask setReqDomainId(int reqDomainId) {
        this.reqDomainId = reqDomainId;
        return this;
    }

    public int getReqLastFetchTime() {
        return reqLastFetchTime;
    }

    public FetchJobTitleHttpTask setReqLastFetchTime(int reqLastFetchTime) {
        this.reqLastFetchTime = reqLastFetchTime;
        return this;
    }

    public ArrayList<JobTitle> getRspJobs() {
        return rspJobs;
    }

    public FetchJobTitleHttpTask setRspJobs(ArrayList<JobTitle> rspJobs) {
        this.rspJobs = rspJobs;
        return this;
    }

}
