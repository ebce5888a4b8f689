/*
 * Posts a comment on a post and gets back the new comment's id. Chained setters fill the request
 * fields, encodeRequestBody copies them and any attached images into a comment request, and
 * decodeResponseBody reads the returned id into rspCommentId.
 */
package com.cyroria.tongshi.httptask;

import com.milelix.tongshi.entity.ImageInfo;

import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class CommentHttpTask extends BaseHttpTask<CommentHttpTask> {

	private String reqPostId;
	private String reqContent;
	private int reqDomainId;
	/**
	 * The only response field; it stays null until a reply with a comment body is decoded.
	 */
	private String rspCommentId;
	private boolean reqAnonymous;
	private boolean reqLackImage;
	private int reqTargetType;
	/**
	 * Optional: null or an empty list means the request carries no images.
	 */
	private List<ImageInfo> reqImageInfos;

	@Override
	protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder csReq) {
		GalbezaCs.CSCommentReq.Builder req = GalbezaCs.CSCommentReq.newBuilder();
		// The post id and content go through protobuf setters that reject null, so both must be
		// set before encoding.
		req.setPostid(getReqPostId());
		req.setContent(getReqContent());
		req.setDomainId(getReqDomainId());
		// Both flags are read straight from the fields and are false unless set.
		req.setAnonymous(reqAnonymous);
		req.setLackImage(reqLackImage);
		req.setTargetType(getReqTargetType());

		if (reqImageInfos != null && !reqImageInfos.isEmpty()) {
			// Each image is copied field by field into its own builder and appended, so the
			// request keeps the list's order.
			for (ImageInfo imageInfo : reqImageInfos) {
				CsCommon.ImageInfo.Builder imageBuilder = CsCommon.ImageInfo.newBuilder();
				imageBuilder.setImageId(imageInfo.imageid);
				imageBuilder.setHeight(imageInfo.height);
				imageBuilder.setWidth(imageInfo.width);
				imageBuilder.setSize(imageInfo.size);
				req.addImageInfos(imageBuilder);
			}
		}

		csReq.setComment(req);
		return GalbezaCs.CSCmd.CS_CMD_COMMENT;
	}

	@Override
	protected void decodeResponseBody(GalbezaCs.CSCmd responseCmd, GalbezaCs.CSRsp csRsp) {
		if (!csRsp.hasComment()) {
			// A reply without this body gets error code -10000, and rspCommentId keeps its earlier
			// value.
			setRspErrorCode(-10000);
			return;
		}

		final GalbezaCs.CSCommentRsp rsp = csRsp.getComment();
		setRspCommentId(rsp.getCommentid());
	}

	/**
	 * @return the reqPostId
	 */
	public String getReqPostId() {
		return reqPostId;
	}

	/**
	 * @param reqPostId
	 *            the reqPostId to set
	 * @return this task
	 */
	public CommentHttpTask setReqPostId(String reqPostId) {
		this.reqPostId = reqPostId;
		return this;
	}

	/**
	 * @return the reqContent
	 */
	public String getReqContent() {
		return reqContent;
	}

	/**
	 * @param reqContent
	 *            the reqContent to set
	 * @return this task
	 */
	public CommentHttpTask setReqContent(String reqContent) {
		this.reqContent = reqContent;
		return this;
	}

	/**
	 * @return the reqDomainId
	 */
	public int getReqDomainId() {
		return reqDomainId;
	}

	/**
	 * @param reqDomainId
	 *            the reqDomainId to set
	 * @return this task
	 */
	public CommentHttpTask setReqDomainId(int reqDomainId) {
		this.reqDomainId = reqDomainId;
		return this;
	}

	/**
	 * @return the rspCommentId
	 */
	public String getRspCommentId() {
		return rspCommentId;
	}

	/**
	 * @param rspCommentId
	 *            the rspCommentId to set
	 * @return this task
	 */
	public CommentHttpTask setRspCommentId(String rspCommentId) {
		this.rspCommentId = rspCommentId;
		return this;
	}

	public boolean isReqAnonymous() {
		return reqAnonymous;
	}

	public CommentHttpTask setReqAnonymous(boolean reqAnonymous) {
		this.reqAnonymous = reqAnonymous;
		return this;
	}

	public boolean isReqLackImage() {
		return reqLackImage;
	}

	public CommentHttpTask setReqLackImage(boolean reqLackImage) {
		this.reqLackImage = reqLackImage;
		return this;
	}

	public int getReqTargetType() {
		return reqTargetType;
	}

	public CommentHttpTask setReqTargetType(int reqTargetType) {
		this.reqTargetType = reqTargetType;
		return this;
	}

    public List<ImageInfo> getReqImageInfos() {
        return reqImageInfos;
    }

    public CommentHttpTask setReqImageInfos(List<ImageInfo> reqImageInfos) {
        this.reqImageInfos = reqImageInfos;
        return this;
    }
}
