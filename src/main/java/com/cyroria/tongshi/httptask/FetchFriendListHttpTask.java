/*
 * Requests a page of followed users and turns the reply into client entities. encodeRequestBody
 * sends reqOffset, reqCount and reqLastFetchTime under the fetch-friend-list command.
 * decodeResponseBody converts each returned UserInfo through DecodeUtils into rspUserInfos. It
 * turns each relation-source record into a Friends holding a uid and message in rspFriendsSrcInfo.
 * Set the request fields before encoding. The response lists stay null until a decode finds the
 * body.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Friends;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.utils.DecodeUtils;

import java.util.ArrayList;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.Friend;
import galbeza.client.GalbezaCs;

/**
 * 获取关注列表
 */
public abstract class FetchFriendListHttpTask extends BaseHttpTask<FetchFriendListHttpTask> {
    /**
     * These values are copied unchanged into the request with no range checks here, so zero or
     * negative values go to the server as set.
     */
    private int reqOffset;
    private int reqCount;
    private int reqLastFetchTime;



    /**
     * A decode that finds the body replaces both lists with new ones. When the body is missing
     * they keep their previous value, which is null on first use.
     */
    private List<UserInfo> rspUserInfos;
    private List<Friends> rspFriendsSrcInfo;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder builder) {
        Friend.CSFetchFriendListReq.Builder friendListBuilder = Friend.CSFetchFriendListReq.newBuilder();
        friendListBuilder.setOffset(getReqOffset());
        friendListBuilder.setCount(getReqCount());
        friendListBuilder.setLastFetchTime(getReqLastFetchTime());


        builder.setFetchFriendlist(friendListBuilder);
        return GalbezaCs.CSCmd.CS_CMD_FETCH_FRIEND_LIST;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg) {
        if (!msg.hasFetchFriendlist()) {
            setRspErrorCode(-10000);
        } else {
            Friend.CSFetchFriendListRsp rsp = msg.getFetchFriendlist();
            List<CsCommon.UserInfo> userInfoList = rsp.getFriendsList();


            // The user list and the relation-source list are read separately and kept in separate
            // lists, and nothing here pairs them by index.
            List<CsCommon.FriendRelationSrcInfo> infosList = rsp.getInfosList();
            //关注的人
            setRspUserInfos(new ArrayList<UserInfo>(userInfoList.size()));
            //粉丝详细信息
            setRspFriendsSrcInfo(new ArrayList<Friends>());

            for (CsCommon.UserInfo userInfo : userInfoList) {
                getRspUserInfos().add(DecodeUtils.decodeUserInfo(userInfo));
            }


            for (CsCommon.FriendRelationSrcInfo info : infosList) {
                Friends friends = new Friends();
                // The server's friend uid is cast to long for the Friends entity.
                friends.setUid((long) info.getFriendUid());
                friends.setMessage(info.getMessage());

                getRspFriendsSrcInfo().add(friends);

            }

        }
    }


    public int getReqOffset() {
        return reqOffset;
    }

    public FetchFriendListHttpTask setReqOffset(int reqOffset) {
        this.reqOffset = reqOffset;
        return this;
    }

    public int getReqCount() {
        return reqCount;
    }

    public FetchFriendListHttpTask setReqCount(int reqCount) {
        this.reqCount = reqCount;
        return this;
    }

    public int getReqLastFetchTime() {
        return reqLastFetchTime;
    }

    public FetchFriendListHttpTask setReqLastFetchTime(int reqLastFetchTime) {
        this.reqLastFetchTime = reqLastFetchTime;
        return this;
    }

    public List<UserInfo> getRspUserInfos() {
        return rspUserInfos;
    }

    public FetchFriendListHttpTask setRspUserInfos(List<UserInfo> rspUserInfos) {
        this.rspUserInfos = rspUserInfos;
        return this;
    }

    public List<Friends> getRspFriendsSrcInfo() {
        return rspFriendsSrcInfo;
    }

    public FetchFriendListHttpTask setRspFriendsSrcInfo(List<Friends> rspFriendsSrcInfo) {
        this.rspFriendsSrcInfo = rspFriendsSrcInfo;
        return this;
    }
}
