/*
 * Asks the server whether a newer app version is available. The request carries only the
 * check-version command. decodeResponseBody copies the update type, download URL, message and
 * channel update value into fields that callers read through the getters.
 */
package com.cyroria.tongshi.httptask;

import galbeza.client.GalbezaCs;

public abstract class CheckVersionHttpTask extends BaseHttpTask<CheckVersionHttpTask> {
    /**
     * If the reply lacks a check-version body, only the error code is set and these fields keep
     * their earlier values, null or 0 on a fresh task.
     */
    private String rspMessage;
    private String rspDownloadUrl;
    private int rspUpdateType;
    private int rspChannelUpdate;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder csReq) {
        // No request message is attached; the command alone identifies the call.
        return GalbezaCs.CSCmd.CS_CMD_CHECK_VERSION;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd responseCmd, GalbezaCs.CSRsp csRsp) {
        if (!csRsp.hasCheckVersion()) {
            // The missing-body case is recorded as error code -10000.
            setRspErrorCode(-10000);
            return;
        }

        final GalbezaCs.CSCheckVersionRsp rsp = csRsp.getCheckVersion();
        setRspUpdateType(rsp.getUpdateType());
        setRspDownloadUrl(rsp.getDownloadUrl());
        setRspMessage(rsp.getMessage());
        setRspChannelUpdate(rsp.getChannelUpdate());
    }

    /**
     * @return the rspMessage
     */
    public String getRspMessage() {
        return rspMessage;
    }

    /**
     * @param rspMessage the rspMessage to set
     * @return this task
     */
    public CheckVersionHttpTask setRspMessage(String rspMessage) {
        this.rspMessage = rspMessage;
        return this;
    }

    /**
     * @return the rspDownloadUrl
     */
    public String getRspDownloadUrl() {
        return rspDownloadUrl;
    }

    /**
     * @param rspDownloadUrl the rspDownloadUrl to set
     * @return this task
     */
    public CheckVersionHttpTask setRspDownloadUrl(String rspDownloadUrl) {
        this.rspDownloadUrl = rspDownloadUrl;
        return this;
    }

    /**
     * @return the rspUpdateType
     */
    public int getRspUpdateType() {
        return rspUpdateType;
    }

    /**
     * @param rspUpdateType the rspUpdateType to set
     * @return this task
     */
    public CheckVersionHttpTask setRspUpdateType(int rspUpdateType) {
        this.rspUpdateType = rspUpdateType;
        return this;
    }

    public int getRspChannelUpdate() {
        return rspChannelUpdate;
    }

    /**
     * Returns void, unlike the other setters, so it can't be chained.
     */
    public void setRspChannelUpdate(int rspChannelUpdate) {
        this.rspChannelUpdate = rspChannelUpdate;
    }
}
