/*
 * Fetches one domain verification record by its id and converts it into a local
 * DomainVerifyRecord. The id is set through setRecordid before encodeRequestBody copies it into
 * the request. decodeResponseBody then stores the decoded object, which getRecord returns.
 */
package com.cyroria.tongshi.httptask;

import com.milelix.tongshi.entity.DomainVerifyRecord;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;
import galbeza.client.Register;

public abstract class GetDomainVerifyRecordHttpTask extends BaseHttpTask<GetDomainVerifyRecordHttpTask> {
    private int recordid;

    @Override
    public GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        Register.CSGetDomainVerifyRecordReq.Builder body = Register.CSGetDomainVerifyRecordReq.newBuilder();
        body.setRecordId(getRecordid());
        req.setGetDomainverifyrecord(body);
        return GalbezaCs.CSCmd.CS_CMD_GET_DOMAIN_VERIFY_RECORD;
    }

    public int getRecordid() {
        return recordid;
    }

    public GetDomainVerifyRecordHttpTask setRecordid(int recordid) {
        this.recordid = recordid;
        return this;
    }


    @Override
    public void decodeResponseBody(GalbezaCs.CSCmd retCode, GalbezaCs.CSRsp rsp) {
        // No presence check is made here; in protobuf, reading an unset message field yields its
        // default instance, so record is then filled with default values.
        Register.CSGetDomainVerifyRecordRsp body = rsp.getGetDomainverifyrecord();

        // Every field is copied one by one into a fresh object, so a field added to the wire type
        // needs its own line here.
        CsCommon.DomainVerifyRecord _record = body.getRecord();
        DomainVerifyRecord record = new DomainVerifyRecord();
        record.state = _record.getState();
        record.tips = _record.getTips();
        record.verifymethod = _record.getVerifyMethord();
        record.addtime = _record.getAddTime();
        record.companyname = _record.getCompanyName();
        record.domainid = _record.getDomainId();
        record.lastmodifytime = _record.getLastModifyTime();
        record.recordid = _record.getRecordId();

        setRecord(record);

    }



    //output
    DomainVerifyRecord record;

    public DomainVerifyRecord getRecord() {
        return record;
    }

    public void setRecord(DomainVerifyRecord record) {
        this.record = record;
    }
}
