/*
 * Sends a list of post ids to be liked in one request. Ids are gathered through setReqPostIds or
 * addReqPostIds and copied into the request by encodeRequestBody. The reply is not read, and
 * onError is a no-op.
 */
package com.cyroria.tongshi.httptask;

import java.util.ArrayList;
import java.util.List;

import galbeza.client.GalbezaCs;

public abstract class LikePostsHttpTask extends BaseHttpTask<LikePostsHttpTask> {
    @Override
    public void onError(LikePostsHttpTask t, int code, String desc) {}


    private List<String> reqPostIds;

    public List<String> getReqPostIds() {
        return reqPostIds;
    }

    public LikePostsHttpTask setReqPostIds(List<String> reqPostIds) {
        this.reqPostIds = reqPostIds;
        return this;
    }

    /**
     * Creates the list on first use, then appends the ids in order and keeps duplicates: adding
     * "a" and "b", then "c", gives [a, b, c]. A list passed earlier to setReqPostIds is appended
     * to directly.
     */
    public LikePostsHttpTask addReqPostIds(String ...reqPostIds) {
        if (this.reqPostIds ==null) {
            this.reqPostIds = new ArrayList<String>(reqPostIds.length);
        }
        for (String id:reqPostIds) {

            this.reqPostIds.add(id);
        }
        return this;
    }



    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        GalbezaCs.CSLikePostsReq.Builder body = GalbezaCs.CSLikePostsReq.newBuilder();
        // reqPostIds must be non-null by now, through either setter.
        body.addAllPostids(getReqPostIds());
        req.setLikePosts(body);
        return GalbezaCs.CSCmd.CS_CMD_LIKE_POSTS;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd retCode, GalbezaCs.CSRsp rsp) {


    }


}
