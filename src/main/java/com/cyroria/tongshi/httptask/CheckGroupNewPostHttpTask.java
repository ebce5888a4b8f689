/*
 * Polls the server for new posts across a list of groups since a given check time, and turns the
 * reply into two parallel lists: plain (groupId, plate) pairs and GroupNewPost beans. Encoding
 * copies the group ids and last check time into the request. Decoding rebuilds both lists from
 * scratch, then hands the beans and the currently open group id to SectionHelper's
 * insertOrReplaceRed.
 */
package com.cyroria.tongshi.httptask;

import android.util.Pair;

import com.cyroria.tongshi.manager.SectionHelper;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.entity.GroupNewPost;

import java.util.ArrayList;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class CheckGroupNewPostHttpTask extends BaseHttpTask<CheckGroupNewPostHttpTask> {

    private List<Integer> reqGroupIds;

    private int reqLastCheckTime;

    private List<Pair<Integer, Integer>> rspGroupInfos;
    private List<GroupNewPost> rspGroupInfoBeans;

    private int createNew;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        GalbezaCs.CSCheckGroupNewPostReq.Builder checkGroupNewPost =
                GalbezaCs
                        .CSCheckGroupNewPostReq
                        .newBuilder();
        // reqGroupIds must be set to a non-null list first, because protobuf addAll rejects a null
        // collection.
        checkGroupNewPost.addAllGroupIds(getReqGroupIds());
        checkGroupNewPost.setLastCheckTime(getReqLastCheckTime());
        req.setCheckGroupnewpost(checkGroupNewPost);
        return GalbezaCs.CSCmd.CS_CMD_CHECK_GROUP_NEW_POST;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {
        if (!rsp.hasCheckGroupnewpost()) {
            setRspErrorCode(-10000);
            return;
        }

        GalbezaCs.CSCheckGroupNewPostRsp checkGroupnewpost = rsp.getCheckGroupnewpost();

        // Both result lists are replaced on every decode rather than appended to, so a reused task
        // never mixes old and new entries; the pairs list is presized to the reply count.
        setRspGroupInfos(new ArrayList<Pair<Integer, Integer>>(checkGroupnewpost.getGroupInfosCount()));

        setRspGroupInfoBeans(new ArrayList<GroupNewPost>());

        // Each reply entry adds one element to each list in the same order, so index i names the
        // same group in both; for example, entries for groups 5 then 9 give pairs (5, p1), (9, p2)
        // and beans for 5 then 9.
        for (CsCommon.HasNewPostGroupInfo info : checkGroupnewpost.getGroupInfosList()) {
            getRspGroupInfos().add(Pair.create(info.getGroupId(), info.getPlate()));

            GroupNewPost post = new GroupNewPost();
            post.groupId = info.getGroupId();
            post.plant = info.getPlate();
            post.lastPostContent = info.getLastPostContent();
            post.postCount = info.getPostCount();
            getRspGroupInfoBeans().add(post);
        }

        // With an empty reply both lists end up empty but non-null, and SectionHelper is not
        // called.
        if (getRspGroupInfoBeans().size() > 0) {
            int openGroupId = UserInfoManager.getOpenGroupid();
            SectionHelper.getInstance().insertOrReplaceRed(getRspGroupInfoBeans(), openGroupId);
        }

    }

    public List<Integer> getReqGroupIds() {
        return reqGroupIds;
    }

    public CheckGroupNewPostHttpTask setReqGroupIds(List<Integer> reqGroupIds) {
        this.reqGroupIds = reqGroupIds;
        return this;
    }

    public int getReqLastCheckTime() {
        return reqLastCheckTime;
    }

    public CheckGroupNewPostHttpTask setReqLastCheckTime(int reqLastCheckTime) {
        this.reqLastCheckTime = reqLastCheckTime;
        return this;
    }

    public List<Pair<Integer, Integer>> getRspGroupInfos() {
        return rspGroupInfos;
    }

    public CheckGroupNewPostHttpTask setRspGroupInfos(List<Pair<Integer, Integer>> rspGroupInfos) {
        this.rspGroupInfos = rspGroupInfos;
        return this;
    }

    /**
     * Empty override: errors reported here are not handled unless a subclass overrides onError
     * again.
     */
    @Override
    public void onError(CheckGroupNewPostHttpTask task, int errorCode, String errorMsg) {

    }

    public List<GroupNewPost> getRspGroupInfoBeans() {
        return rspGroupInfoBeans;
    }

    public CheckGroupNewPostHttpTask setRspGroupInfoBeans(List<GroupNewPost> rspGroupInfoBeans) {
        this.rspGroupInfoBeans = rspGroupInfoBeans;
        return this;
    }

    public int getCreateNew() {
        return createNew;
    }

    public CheckGroupNewPostHttpTask setCreateNew(int createNew) {
        this.createNew = createNew;
        return this;
    }
}
