/*
 * Builds a compensate-image request from a target id, a target type and a list of image
 * descriptors, copying each descriptor's id, height, width and size into a protobuf ImageInfo.
 * Callers set all three request fields through the chaining setters before the request is encoded.
 * decodeResponseBody leaves the reply body unread, so the task exposes no response fields of its
 * own.
 */
package com.cyroria.tongshi.httptask;

import com.milelix.tongshi.entity.ImageInfo;

import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class CompensateImageHttpTask extends BaseHttpTask<CompensateImageHttpTask> {
    private String reqTargetId;
    private CsCommon.CompensateImageTargetType reqCompensateImageTargetType;
    /**
     * Must be set before encoding, because the loop iterates it directly: a null list throws a
     * NullPointerException, and an empty list sends a request with no images.
     */
    private List<ImageInfo> reqImageInfos;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder builder) {
        GalbezaCs.CSCompensateImageReq.Builder imag = GalbezaCs.CSCompensateImageReq.newBuilder();
        imag.setTargetId(this.getReqTargetId());
        imag.setTargetType(this.getReqCompensateImageTargetType());
        // Images are added in list order, so the request lists them in the same order as
        // reqImageInfos.
        for (ImageInfo imageInfo : reqImageInfos) {
            CsCommon.ImageInfo.Builder imageInfoBuilder = CsCommon.ImageInfo.newBuilder();
            imageInfoBuilder.setImageId(imageInfo.imageid);
            imageInfoBuilder.setHeight(imageInfo.height);
            imageInfoBuilder.setWidth(imageInfo.width);
            imageInfoBuilder.setSize(imageInfo.size);
            imag.addImageInfos(imageInfoBuilder);
        }
        // The filled sub-request is attached to the outer builder here, and the returned command
        // tells which payload the request carries.
        builder.setCompensateImage(imag);
        return GalbezaCs.CSCmd.CS_CMD_COMPENSATE_IMAGE;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {

    }

    public String getReqTargetId() {
        return this.reqTargetId;
    }

    /**
     * Each setter returns this, so calls chain, e.g.
     * task.setReqTargetId(id).setReqImageInfos(list).
     */
    public CompensateImageHttpTask setReqTargetId(String reqTargetId) {
        this.reqTargetId = reqTargetId;
        return this;
    }

    public CsCommon.CompensateImageTargetType getReqCompensateImageTargetType() {
        return this.reqCompensateImageTargetType;
    }

    public CompensateImageHttpTask setReqCompensateImageTargetType(CsCommon.CompensateImageTargetType reqCompensateImageTargetType) {
        this.reqCompensateImageTargetType = reqCompensateImageTargetType;
        return this;
    }

    public List<ImageInfo> getReqImageInfos() {
        return this.reqImageInfos;
    }

    public CompensateImageHttpTask setReqImageInfos(List<ImageInfo> reqImageInfos) {
        this.reqImageInfos = reqImageInfos;
        return this;
    }

}
