/*
 * Requests the verification data of one domain for one verify method and converts the reply into
 * two local objects. Callers set reqDomainid and reqVerifyMethod through the chained setters
 * first, because encodeRequestBody copies them into the request builder and returns the command
 * code. decodeResponseBody sets error code -10000 when the reply lacks its body. Otherwise it
 * fills record and data, which callers read back through getRecord and getData.
 */
package com.cyroria.tongshi.httptask;

import com.milelix.tongshi.entity.DomainVerifyData;
import com.milelix.tongshi.entity.DomainVerifyRecord;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;
import galbeza.client.Register;

public abstract class GetDomainVerifyDataHttpTask extends BaseHttpTask<GetDomainVerifyDataHttpTask> {
    private int reqDomainid;
    private int reqVerifyMethod;

    @Override
    public GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        Register.CSGetDomainVerifyDataReq.Builder body = Register.CSGetDomainVerifyDataReq.newBuilder();
        body.setDomainId(getReqDomainid());
        body.setVerifyMethord(getReqVerifyMethod());
        req.setGetDomainverifydata(body);
        return GalbezaCs.CSCmd.CS_CMD_GET_DOMAIN_VERIFY_DATA;
    }

    public int getReqDomainid() {
        return reqDomainid;
    }

    public GetDomainVerifyDataHttpTask setReqDomainid(int reqDomainid) {
        this.reqDomainid = reqDomainid;
        return this;
    }

    public int getReqVerifyMethod() {
        return reqVerifyMethod;
    }

    public GetDomainVerifyDataHttpTask setReqVerifyMethod(int reqVerifyMethod) {
        this.reqVerifyMethod = reqVerifyMethod;
        return this;
    }


    @Override
    public void decodeResponseBody(GalbezaCs.CSCmd retCode, GalbezaCs.CSRsp rsp) {
        // A reply without this body leaves record and data as they were, null unless set before,
        // so callers should check the error code before reading them.
        if (!rsp.hasGetDomainverifydata()) {
            setRspErrorCode(-10000);
        } else {

            Register.CSGetDomainVerifyDataRsp body = rsp.getGetDomainverifydata();

            // Each field of the wire record is copied one by one into a new DomainVerifyRecord, so
            // a field added to the wire type is not carried over until a line is added here.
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

            // The data part is decoded the same way, into a new DomainVerifyData holding the
            // domain id, the verify method and the parameter list.
            CsCommon.DomainVerifyData _data = body.getData();
            DomainVerifyData data = new DomainVerifyData();
            data.domainid = _data.getDomainId();
            data.verifymethod = _data.getVerifyMethord();
            data.parameters = _data.getParametersList();

            setData(data);

        }
    }




    //output
    DomainVerifyRecord record;
    DomainVerifyData data;

    public DomainVerifyRecord getRecord() {
        return record;
    }

    public void setRecord(DomainVerifyRecord record) {
        this.record = record;
    }

    public DomainVerifyData getData() {
        return data;
    }

    public void setData(DomainVerifyData data) {
        this.data = data;
    }
}
