/*
 * Fetches client configuration without any request fields and decodes icon, server, content-type
 * and referral settings from the reply. All decoding happens in decodeResponseBody and only when
 * the get-config-data section is present. If the section is missing, no error code is set and
 * every field keeps its earlier value. Callers read the results through the getters afterwards.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.ContentTypeInfo;
import com.milelix.tongshi.entity.IconConf;
import com.milelix.tongshi.entity.ReferralConf;
import com.milelix.tongshi.entity.ServerConf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;
import galbeza.client.Register;

public abstract class GetConfigDataHttpTask extends BaseHttpTask<GetConfigDataHttpTask> {

    /**
     * Keyed by icon id; when an id repeats, the last entry in the reply is kept.
     */
    private HashMap<Integer, IconConf> iconConfs;
    private ServerConf rspServerConf;
    /**
     * Starts at 127 and is replaced by the reply's share flag whenever the config section is
     * present.
     */
    private int rspShareFlag = 127;
    /**
     * Stays null until a reply with at least one content type arrives.
     */
    private List<ContentTypeInfo> mContentTypeInfos;
    private ReferralConf rspReferralConf;


    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder reqBody) {
        // Only the command code is returned; no request section is attached.
        return GalbezaCs.CSCmd.CS_CMD_GET_CONFIG_DATA;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg) {
        if (msg.hasGetConfigdata()) {
            // The icon map is replaced on every decode that has the section, even when the reply
            // lists no icons.
            setIconConfs(new HashMap<Integer, IconConf>());

            Register.CSGetConfigDataRsp rsp = msg.getGetConfigdata();
            List<CsCommon.IconConf> rspIconConfsList = rsp.getIconConfsList();
            if (rspIconConfsList != null && rspIconConfsList.size() > 0) {
                // Each icon keeps its normal and selected image URLs at both 2x and 3x.
                for (CsCommon.IconConf rspIconConf : rspIconConfsList) {
                    IconConf iconConf = new IconConf();
                    iconConf.iconId = rspIconConf.getIconId();
                    iconConf.img_2x_normalUrl = rspIconConf.getImg2X().getImgNormal();
                    iconConf.img_2x_selectUrl = rspIconConf.getImg2X().getImgSelect();
                    iconConf.img_3x_normalUrl = rspIconConf.getImg3X().getImgNormal();
                    iconConf.img_3x_selectUrl = rspIconConf.getImg3X().getImgSelect();

                    iconConfs.put(iconConf.iconId, iconConf);
                }
            }

            setRspShareFlag(rsp.getShareFlag());
            // Server config is replaced only when the reply carries it; otherwise the earlier
            // value, initially null, remains.
            if (rsp.hasServerConf()) {
                ServerConf serverConf = new ServerConf();
                serverConf.serviceUrl = rsp.getServerConf().getServiceUrl();
                serverConf.cdnBaseUrl = rsp.getServerConf().getCdnBaseUrl();
                serverConf.uploadAvatarUrl = rsp.getServerConf().getUploadAvatarUrl();
                serverConf.uploadCardUrl = rsp.getServerConf().getUploadCardUrl();
                serverConf.uploadUrl = rsp.getServerConf().getUploadUrl();

                setRspServerConf(serverConf);
            }

            // A reply with no content types leaves the previous list, or null, in place instead of
            // an empty list.
            if (rsp.getContentTypeInfosCount() > 0) {
                setContentTypeInfos(new ArrayList<ContentTypeInfo>());
                List<CsCommon.ContentTypeInfo> infosList = rsp.getContentTypeInfosList();
                ContentTypeInfo contentTypeInfo;
                for (CsCommon.ContentTypeInfo info : infosList) {
                    contentTypeInfo = new ContentTypeInfo();
                    // The type is widened to long for ContentTypeInfo.
                    contentTypeInfo.setType((long) info.getType());
                    contentTypeInfo.setDesc(info.getDesc());
                    contentTypeInfo.setName(info.getName());
                    contentTypeInfo.setFlag(info.getFlag());
                    contentTypeInfo.setState(info.getState());

                    getContentTypeInfos().add(contentTypeInfo);
                }
            }
            //内推码设置
            setRspReferralConf(new ReferralConf());
            // A new ReferralConf replaces the old one on every decode with the section present,
            // and its entryName and url are copied from the reply's referral config.
            if (rsp.getReferralConf() != null) {
                CsCommon.ReferralConf referralConf = rsp.getReferralConf();
                getRspReferralConf().entryName = referralConf.getEntryName();
                getRspReferralConf().url = referralConf.getUrl();
            }
        }
    }


    public int getRspShareFlag() {
        return rspShareFlag;
    }

    public void setRspShareFlag(int rspShareFlag) {
        this.rspShareFlag = rspShareFlag;
    }

    public ServerConf getRspServerConf() {
        return rspServerConf;
    }

    public void setRspServerConf(ServerConf rspServerConf) {
        this.rspServerConf = rspServerConf;
    }

    public HashMap<Integer, IconConf> getIconConfs() {
        return iconConfs;
    }

    public void setIconConfs(HashMap<Integer, IconConf> iconConfs) {
        this.iconConfs = iconConfs;
    }

    public List<ContentTypeInfo> getContentTypeInfos() {
        return mContentTypeInfos;
    }

    public GetConfigDataHttpTask setContentTypeInfos(List<ContentTypeInfo> contentTypeInfos) {
        mContentTypeInfos = contentTypeInfos;
        return this;
    }

    public ReferralConf getRspReferralConf() {
        return rspReferralConf;
    }

    public GetConfigDataHttpTask setRspReferralConf(ReferralConf rspReferralConf) {
        this.rspReferralConf = rspReferralConf;
        return this;
    }
}
