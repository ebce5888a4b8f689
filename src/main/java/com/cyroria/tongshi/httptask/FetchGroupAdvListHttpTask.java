/*
 * Fetches list-type ads for a set of group ids and arranges them in two levels. The request
 * carries reqLastFetchTime and reqGroupIds. The header override also passes the server timestamp
 * to SystemUtils to update the client-server clock delta. decodeResponseBody copies each returned
 * ad into an Adv in rspAdvList, groups those ads by group id, and hands each group to
 * groupByAdvList. That method splits the group by position and adds one representative Adv per
 * position to rspGroupAdvList, carrying that position's sorted ads as sub-ads.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Adv;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.SystemUtils;
import com.milelix.tongshi.entity.AdvList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galbeza.client.AdvProto;
import galbeza.client.GalbezaCs;

/**
 * 获取列表类型的广告.
 */
public abstract class FetchGroupAdvListHttpTask extends BaseHttpTask<FetchGroupAdvListHttpTask> {

    private int reqLastFetchTime;
    /**
     * Starts empty, so a task given no group ids sends none.
     */
    private List<Integer> reqGroupIds = new ArrayList<>();

    private List<Adv> rspAdvList;
    private List<Adv> rspGroupAdvList;

    @Override
    protected void decodeResponseHeader(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg) {
        // Copies the command number, and from the header the error code, message and timestamp,
        // onto the task; the header timestamp also updates the stored clock delta.
        setRspCmd(cmd.getNumber());
        GalbezaCs.CSRspHeader header = msg.getRspHeader();
        if (header != null) {
            SystemUtils.updateServerClientTimestampDelta(header.getTimestamp());

            setRspErrorCode(header.getErrorCode());
            setRspErrorMessage(header.getErrorMessage());
            setRspTimestamp(header.getTimestamp());
        }
    }

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder builder) {
        AdvProto.CSFetchAdvListReq.Builder advListBuilder = AdvProto.CSFetchAdvListReq.newBuilder();
        advListBuilder.setLastFetchTime(getReqLastFetchTime());
        advListBuilder.addAllGroupIds(getReqGroupIds());

        builder.setFetchAdvList(advListBuilder);
        return GalbezaCs.CSCmd.CS_CMD_FETCH_ADV_LIST;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg) {
        if (!msg.hasFetchAdvList()) {
            setRspErrorCode(-10000);
        } else {
            AdvProto.CSFetchAdvListRsp rsp = msg.getFetchAdvList();
            // An empty ad list returns early, so rspAdvList and rspGroupAdvList keep their
            // previous values, which is null on first use.
            if(rsp.getAdvsCount() == 0)
            {
                return;
            }

            setRspAdvList(new ArrayList<Adv>(rsp.getAdvsCount()));
            List<AdvProto.Adv> rspAdvs = rsp.getAdvsList();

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
                adv.setOrder(rspAdv.getOrder());
                adv.setAdvPostId(PostManager.generateAdvPostId(adv));
                getRspAdvList().add(adv);

                LogUtils.d("data for server advId : " + adv.getAdvId() + ",groupId:" + adv.getGroupId() + ",sectionId:" + adv.getSection() + ",adv pos: "+ adv.getPosition());
            }
            //将广告分类 -- 一级
            setRspGroupAdvList(new ArrayList<Adv>());
            // groupIds records each group already handled, so each group is gathered only once.
            // The first ad of a group triggers a scan over all ads that collects every ad with the
            // same group id, in response order. For groups 1, 2, 1 the map gets 1→[ad0, ad2] and
            // 2→[ad1].
            Map<Integer, List<Adv>> groupMap = new HashMap<>();
            List<Integer> groupIds = new ArrayList<>();
            for (Adv adv : rspAdvList) {
                if (!groupIds.contains(adv.getGroupId())) {
                    List<Adv> groupAdvList = new ArrayList<>();

                    for (Adv advlist : rspAdvList) {
                        if (adv.getGroupId().equals(advlist.getGroupId()))
                            groupAdvList.add(advlist);
                    }
                    groupIds.add(adv.getGroupId());
                    //将广告根据广告组分类
                    groupMap.put(adv.getGroupId(), groupAdvList);
                }
            }
            // groupMap is a HashMap, so groups are passed on in hash order, not response order,
            // and rspGroupAdvList is filled group by group in that order.
            for (List<Adv> advs : groupMap.values()){
                // 二级分类(将广告根据展示位置分类,一个位置对应一个或多个广告)
                groupByAdvList(advs);
            }
        }
    }

    /**
     * Splits one group by position. The first ad seen at each position becomes the representative
     * added to rspGroupAdvList. Every ad in the group at that position, the representative
     * included, is copied into an AdvList, and the copies, sorted by order, become its sub-ads.
     * For A(pos 1, order 2), B(pos 1, order 1) and C(pos 2), A gets sub-ads [B, A] and C gets [C].
     */
    private void groupByAdvList(List<Adv> advs){
        List<Integer> posList = new ArrayList<>();
        for (Adv adv : advs){
            if (!posList.contains(adv.getPosition())) {
                List<AdvList> groupAdvList = new ArrayList<>();
                for (Adv advlist : advs) {
                    if (adv.getPosition().equals(advlist.getPosition())) {

                        AdvList advbean = new AdvList();
                        advbean.setAdvId(advlist.getAdvId());
                        advbean.setAdvType(advlist.getAdvType());
                        advbean.setDesc(advlist.getDesc());
                        advbean.setBtnText(advlist.getBtnText());
                        advbean.setMediaUrl(advlist.getMediaUrl());         //广告图片
                        advbean.setPosition(advlist.getPosition());
                        advbean.setState(advlist.getState());
                        advbean.setSection(advlist.getSection());           //版块ID
                        advbean.setActionType(advlist.getActionType());
                        advbean.setActionParam1(advlist.getActionParam1());
                        advbean.setActionParam2(advlist.getActionParam2());
                        advbean.setFlag(advlist.getFlag());
                        advbean.setGroupId(advlist.getGroupId());            //组ID
                        advbean.setOrder(advlist.getOrder());                //组内排布的顺序
                        groupAdvList.add(advbean);
                    }
                }
                posList.add(adv.getPosition());
                // Collections.sort is stable, so ads with equal order keep their response order.
                Collections.sort(groupAdvList, new Comparator<AdvList>() {
                    @Override
                    public int compare(AdvList lhs, AdvList rhs) {
                        return lhs.getOrder().compareTo(rhs.getOrder());
                    }
                });
                // The representative is the same Adv object held in rspAdvList, so setting sub-ads
                // here also changes that entry in rspAdvList.
                adv.setSubAdvs(groupAdvList);
                getRspGroupAdvList().add(adv);
            }
        }
    }

    public int getReqLastFetchTime() {
        return reqLastFetchTime;
    }

    public FetchGroupAdvListHttpTask setReqLastFetchTime(int reqLastFetchTime) {
        this.reqLastFetchTime = reqLastFetchTime;
        return this;
    }

    public List<Integer> getReqGroupIds() {
        return reqGroupIds;
    }

    /**
     * Stores the caller's list itself rather than a copy, so the request sends whatever that list
     * holds at encode time.
     */
    public FetchGroupAdvListHttpTask setReqGroupIds(List<Integer> reqGroupIds) {
        this.reqGroupIds = reqGroupIds;
        return this;
    }

    public List<Adv> getRspAdvList() {
        return rspAdvList;
    }

    public FetchGroupAdvListHttpTask setRspAdvList(List<Adv> rspAdvList) {
        this.rspAdvList = rspAdvList;
        return this;
    }

    public List<Adv> getRspGroupAdvList() {
        return rspGroupAdvList;
    }

    public FetchGroupAdvListHttpTask setRspGroupAdvList(List<Adv> rspGroupAdvList) {
        this.rspGroupAdvList = rspGroupAdvList;
        return this;
    }
}
