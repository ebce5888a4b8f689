/*
 * Sends a list of comment ids to be liked in one request. Ids are gathered through
 * setReqCommentIds or addReqCommentIds and copied into the request by encodeRequestBody. The reply
 * is not read, and onError is a no-op.
 */
package com.cyroria.tongshi.httptask;

import java.util.ArrayList;
import java.util.List;

import galbeza.client.GalbezaCs;

public abstract class LikeCommentsHttpTask extends BaseHttpTask<LikeCommentsHttpTask> {
    @Override
    public void onError(LikeCommentsHttpTask t, int code, String desc) {}


    private List<String> reqCommentIds;

    public List<String> getReqCommentIds() {
        return reqCommentIds;
    }

    public LikeCommentsHttpTask setReqCommentIds(List<String> reqCommentIds) {
        this.reqCommentIds = reqCommentIds;
        return this;
    }
    /**
     * Creates the list on first use, then appends the ids in order and keeps duplicates: adding
     * "a" and "b", then "c", gives [a, b, c]. A list handed to setReqCommentIds earlier is
     * appended to directly.
     */
    public LikeCommentsHttpTask addReqCommentIds(String ...reqCommentIds) {
        if (this.reqCommentIds ==null) {
            this.reqCommentIds = new ArrayList<String>(reqCommentIds.length);
        }
        for (String id:reqCommentIds) {

            this.reqCommentIds.add(id);
        }
        return this;
    }


    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        GalbezaCs.CSLikeCommentsReq.Builder body = GalbezaCs.CSLikeCommentsReq.newBuilder();
        // reqCommentIds must be non-null by now, through either setter.
        body.addAllCommentids(getReqCommentIds());
        req.setLikeComments(body);
        return GalbezaCs.CSCmd.CS_CMD_LIKE_COMMENTS;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd retCode, GalbezaCs.CSRsp rsp) {


    }


}
