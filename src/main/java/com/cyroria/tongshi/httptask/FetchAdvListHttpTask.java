/*
 * Requests the advertisement list for a set of group ids since a last-fetch time, and turns each
 * returned protobuf Adv into an Adv entity. Header decoding is overridden so that the server
 * timestamp also updates the client/server clock delta kept by SystemUtils, alongside the stored
 * command, error code, message and timestamp. Body decoding then fills rspAdvList, which stays
 * null when the reply holds no ads.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Adv;
import com.cyroria.tongshi.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import galbeza.client.AdvProto;
import galbeza.client.GalbezaCs;

public abstract class FetchAdvListHttpTask extends BaseHttpTask<FetchAdvListHttpTask> {

    /**
     * 上次拉取时间
     */
    private int reqLastFetchTime;
    /**
     * 拉取的区域
     */
    private List<Integer> reqGroupIds = new ArrayList<>();

    /**
     * Null until a reply with at least one ad is decoded, so callers must check for null before
     * iterating.
     */
    private List<Adv> rspAdvList;

    @Override
    protected void decodeResponseHeader(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {
        // The command number is recorded before the header is read.
        setRspCmd(cmd.getNumber());
        GalbezaCs.CSRspHeader header = rsp.getRspHeader();
        if (header != null) {
            // The clock delta is updated from the same timestamp that is stored a few lines below.
            SystemUtils.updateServerClientTimestampDelta(header.getTimestamp());
            this.setRspErrorCode(header.getErrorCode());
            this.setRspErrorMessage(header.getErrorMessage());
            this.setRspTimestamp(header.getTimestamp());
        }
    }

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder builder) {
        AdvProto.CSFetchAdvListReq.Builder req = AdvProto.CSFetchAdvListReq.newBuilder();
        req.setLastFetchTime(this.getReqLastFetchTime());
        req.addAllGroupIds(this.getReqGroupIds());
        builder.setFetchAdvList(req);
        return GalbezaCs.CSCmd.CS_CMD_FETCH_ADV_LIST;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {
        // A reply without the ad-list payload is marked with error code -10000 and leaves
        // rspAdvList untouched.
        if (!rsp.hasFetchAdvList()) {
            setRspErrorCode(-10000);
            return;
        }
        AdvProto.CSFetchAdvListRsp rspBody = rsp.getFetchAdvList();
        // The list is allocated with exact capacity only when ads are present; e.g. 3 ads create a
        // list of capacity 3, and 0 ads leave it null.
        if (rspBody.getAdvsCount() != 0) {
            this.setRspAdvList(new ArrayList<Adv>(rspBody.getAdvsCount()));
            List<AdvProto.Adv> rspAdvs = rspBody.getAdvsList();
            for (AdvProto.Adv rspAdv : rspAdvs) {
                Adv adv = new Adv();
                adv.setAdvId(rspAdv.getAdvId());
                adv.setPostId(rspAdv.getAdvId());
                adv.setAdvType(rspAdv.getAdvType());
                adv.setDesc(rspAdv.getDesc());
                adv.setBtnText(rspAdv.getBtnText());
                adv.setMediaUrl(rspAdv.getMediaUrl());
                adv.setPosition(rspAdv.getPosition());
                adv.setState(rspAdv.getState());
                adv.setSection(rspAdv.getSection());
                adv.setActionType(rspAdv.getActionType());
                adv.setActionParam1(rspAdv.getActionParam1());
                adv.setActionParam2(rspAdv.getActionParam2());
                adv.setFlag(rspAdv.getFlag());
                adv.setGroupId(rspAdv.getGroupId());
                // Ads are appended in the order the reply lists them.
                getRspAdvList().add(adv);
            }
        }
    }

    public int getReqLastFetchTime() {
        return this.reqLastFetchTime;
    }

    public FetchAdvListHttpTask setReqLastFetchTime(int reqLastFetchTime) {
        this.reqLastFetchTime = reqLastFetchTime;
        return this;
    }

    public List<Integer> getReqGroupIds() {
        return this.reqGroupIds;
    }

    public FetchAdvListHttpTask setReqGroupIds(List<Integer> reqGroupIds) {
        this.reqGroupIds = reqGroupIds;
        return this;
    }

    public List<Adv> getRspAdvList() {
        return rspAdvList;
    }

    public FetchAdvListHttpTask setRspAdvList(List<Adv> groups) {
        this.rspAdvList = groups;
        return this;
    }

}
