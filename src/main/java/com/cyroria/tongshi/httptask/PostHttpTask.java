/*
 * Publishes a post. Fields set through chained setters are copied into a post request along with
 * any attached image descriptions, and the server's reply supplies the new post's id. Scalar
 * fields are always sent, so unset ints go out as 0 and unset booleans as false. Callers read
 * getRspPostId after decoding.
 */
package com.cyroria.tongshi.httptask;

import com.milelix.tongshi.entity.ImageInfo;

import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class PostHttpTask extends BaseHttpTask<PostHttpTask> {

    private int reqGroupId;
    private int reqPlate;
    private String reqTitle;
    private String reqContent;
    private int reqDomainId;
    /**
     * Sent as the request's anonymous flag, separate from the post-anonymous flag in
     * reqPostAnoymous.
     */
    private boolean reqAnoymous;
    private boolean reqLackImage;
    /**
     * Optional; null or an empty list sends no images.
     */
    private List<ImageInfo> reqImageInfos;
    private boolean reqPostAnoymous;
    private int reqContentType;

    public int getReqContentType() {
        return reqContentType;
    }

    public PostHttpTask setReqContentType(int reqContentType) {
        this.reqContentType = reqContentType;
        return this;
    }

    /**
     * Set from the response, and stays null when decoding finds no post section.
     */
    private String rspPostId;

    /**
     * Title and content are passed straight to the builder, so both must be set, because generated
     * builders reject null strings.
     */
    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req) {
        GalbezaCs.CSPostReq.Builder postReqBuilder = GalbezaCs.CSPostReq.newBuilder();

        postReqBuilder.setGroupId(getReqGroupId());
        postReqBuilder.setPlate(getReqPlate());
        postReqBuilder.setTitle(getReqTitle());
        postReqBuilder.setContent(getReqContent());
        postReqBuilder.setDomainId(getReqDomainId());
        postReqBuilder.setAnonymous(isReqAnoymous());
        postReqBuilder.setLackImage(isReqLackImage());
        postReqBuilder.setContentType(getReqContentType());
        postReqBuilder.setPostAnonymous(isReqPostAnoymous());

        // Adds one wire ImageInfo per entry in list order, copying id, height, width and size, so
        // two images give two image entries.
        if (reqImageInfos != null && !reqImageInfos.isEmpty()) {
            for (ImageInfo info : reqImageInfos) {
                CsCommon.ImageInfo.Builder imageBuilder = CsCommon.ImageInfo.newBuilder();
                imageBuilder.setImageId(info.imageid);
                imageBuilder.setHeight(info.height);
                imageBuilder.setWidth(info.width);
                imageBuilder.setSize(info.size);


                postReqBuilder.addImageInfos(imageBuilder);
            }
        }


        req.setPost(postReqBuilder);
        return GalbezaCs.CSCmd.CS_CMD_POST;
    }

    /**
     * A response without the post section sets error code -10000 and leaves rspPostId unset.
     */
    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {
        if (!rsp.hasPost()) {
            setRspErrorCode(-10000);
        } else {
            GalbezaCs.CSPostRsp postRsp = rsp.getPost();
            setRspPostId(postRsp.getPostid());
        }
    }

    public int getReqGroupId() {
        return reqGroupId;
    }

    public PostHttpTask setReqGroupId(int reqGroupId) {

        this.reqGroupId = reqGroupId;
        return this;
    }

    public int getReqPlate() {
        return reqPlate;
    }

    public PostHttpTask setReqPlate(int reqPlate) {
        this.reqPlate = reqPlate;
        return this;
    }

    public String getReqTitle() {
        return reqTitle;
    }

    public PostHttpTask setReqTitle(String reqTitle) {
        this.reqTitle = reqTitle;
        return this;
    }

    public String getReqContent() {
        return reqContent;
    }

    public PostHttpTask setReqContent(String reqContent) {
        this.reqContent = reqContent;
        return this;
    }

    public int getReqDomainId() {
        return reqDomainId;
    }

    public PostHttpTask setReqDomainId(int reqDomainId) {
        this.reqDomainId = reqDomainId;
        return this;
    }

    public String getRspPostId() {
        return rspPostId;
    }

    public PostHttpTask setRspPostId(String rspPostId) {
        this.rspPostId = rspPostId;
        return this;
    }

    public boolean isReqAnoymous() {
        return reqAnoymous;
    }

    public PostHttpTask setReqAnoymous(boolean reqAnoymous) {
        this.reqAnoymous = reqAnoymous;
        return this;
    }

    public boolean isReqLackImage() {
        return reqLackImage;
    }

    public PostHttpTask setReqLackImage(boolean reqLackImage) {
        this.reqLackImage = reqLackImage;
        return this;
    }

    public List<ImageInfo> getReqImageInfos() {
        return reqImageInfos;
    }

    public PostHttpTask setReqImageInfos(List<ImageInfo> reqImageInfos) {
        this.reqImageInfos = reqImageInfos;
        return this;
    }

    public boolean isReqPostAnoymous() {
        return reqPostAnoymous;
    }

    public PostHttpTask setReqPostAnoymous(boolean reqPostAnoymous) {
        this.reqPostAnoymous = reqPostAnoymous;
        return this;
    }
}
