/*
 * Asks the server for one comment by id and fills a Comment entity from the reply.
 * encodeRequestBody puts commentId into the fetch-comment-info request and returns that command.
 * decodeResponseBody copies the returned comment's id and modify times into mComment. When the
 * reply has them, it also copies the attribute and content. The setters return this so calls can
 * be chained.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Comment;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

/**
 * 获取某条回复的详细信息
 */
public abstract class FetchCommentInfoHttpTask extends BaseHttpTask<FetchCommentInfoHttpTask> {

    private String commentId;
    /**
     * Starts as an empty Comment so decoding always has a target. setComment swaps in a caller's
     * object, which decoding then fills in place.
     */
    private Comment mComment = new Comment();

    public String getCommentId() {
        return commentId;
    }

    public Comment getComment() {
        return mComment;
    }

    public FetchCommentInfoHttpTask setComment(Comment comment) {
        mComment = comment;
        return this;
    }

    public FetchCommentInfoHttpTask setCommentId(String commentId) {
        this.commentId = commentId;
        return this;
    }

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder builder) {
        GalbezaCs.CSFetchCommentInfoReq.Builder commentInfoBuilder = GalbezaCs.CSFetchCommentInfoReq.newBuilder();
        commentInfoBuilder.setCommentid(getCommentId());

        builder.setFetchCommentinfo(commentInfoBuilder);
        return GalbezaCs.CSCmd.CS_CMD_FETCH_COMMENT_INFO;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg) {
        // A reply without the fetch-comment-info body gets error code -10000. A body without info
        // leaves mComment untouched.
        if (!msg.hasFetchCommentinfo()) {
            setRspErrorCode(-10000);
        } else {
            GalbezaCs.CSFetchCommentInfoRsp commentinfo = msg.getFetchCommentinfo();
            if (commentinfo.hasInfo()) {
                CsCommon.Comment info = commentinfo.getInfo();
                decodeComment(info);
            }


        }
    }


    private void decodeComment(CsCommon.Comment rspComment) {
        mComment.setCommentId(rspComment.getCommentid());
        mComment.setLastAttributeModifyTime(rspComment.getLastAttributeModifyTime());
        mComment.setLastContentModifyTime(rspComment.getLastContentModifyTime());

        // Attribute and content are optional, and fields the reply lacks keep whatever mComment
        // already held.
        if (rspComment.hasAttribute()) {
            CsCommon.CommentAttribute rspAttribute = rspComment.getAttribute();
            decodeCommentAttribute(mComment, rspAttribute);
        }

        if(rspComment.hasContent()){
            CsCommon.Content rspContent = rspComment.getContent();
            decodeCommentContent(mComment, rspContent);
        }
    }
}
