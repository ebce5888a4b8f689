// Stands in for the app's server: the app's configuration and the version check.
package standin.server;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;
import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.Register;

/**
 * GetConfigData answers the seed's config with the addresses of this server (the app stores them
 * in its preferences); CheckVersion compares the header's version with the seed's (or with one an
 * admin released since, StandInServer.release).
 */
final class Config {

    /** update_type: 0 leaves it to the channel check, 1 offers an update, 2 forces it. */
    private static final int UPDATE_NONE = 0;
    private static final int UPDATE_OPTIONAL = 1;
    private static final int UPDATE_FORCED = 2;

    private final State state;

    Config(State state) {
        this.state = state;
    }

    void register(Dispatcher dispatcher) {
        dispatcher.open(CSCmd.CS_CMD_GET_CONFIG_DATA, this::getConfigData);
        dispatcher.open(CSCmd.CS_CMD_CHECK_VERSION, this::checkVersion);
    }

    void getConfigData(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) {
        Seed.Config config = state.seed.config;
        String base = state.baseUrl();
        Register.CSGetConfigDataRsp.Builder body = Register.CSGetConfigDataRsp.newBuilder()
                .setShareFlag(config.shareFlag)
                .setServerConf(Register.ServerConf.newBuilder()
                        .setServiceUrl(base)
                        .setCdnBaseUrl(base + Uploads.CDN_PATH)
                        .setUploadUrl(base + Uploads.UPLOAD_PATH)
                        .setUploadCardUrl(base + Uploads.UPLOAD_CARD_PATH)
                        .setUploadAvatarUrl(base + Uploads.UPLOAD_AVATAR_PATH));
        for (Seed.Icon icon : config.icons) {
            body.addIconConfs(CsCommon.IconConf.newBuilder()
                    .setIconId(icon.id)
                    .setImg2X(iconImage(icon.normal2x, icon.select2x))
                    .setImg3X(iconImage(icon.normal3x, icon.select3x)));
        }
        for (Seed.ContentType type : state.seed.contentTypes) {
            body.addContentTypeInfos(CsCommon.ContentTypeInfo.newBuilder()
                    .setType(type.type)
                    .setName(type.name)
                    .setDesc(type.desc == null ? "" : type.desc)
                    .setFlag(type.flag)
                    .setState(type.state));
        }
        if (config.referral != null) {
            body.setReferralConf(CsCommon.ReferralConf.newBuilder()
                    .setEntryName(config.referral.entryName)
                    .setUrl(state.url(config.referral.url)));
        }
        rsp.setGetConfigdata(body);
    }

    void checkVersion(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) {
        Seed.Version version = state.seed.version;
        String current = call.header.getVersion();
        int updateType = UPDATE_NONE;
        if (compare(current, version.minimum) < 0) {
            updateType = UPDATE_FORCED;
        } else if (compare(current, version.latest) < 0) {
            updateType = UPDATE_OPTIONAL;
        }
        // Up to date: no message and no address (the settings' check then says so).
        boolean offered = updateType != UPDATE_NONE;
        rsp.setCheckVersion(GalbezaCs.CSCheckVersionRsp.newBuilder()
                .setUpdateType(updateType)
                .setDownloadUrl(offered ? state.url(version.downloadUrl) : "")
                .setMessage(offered ? version.message : "")
                .setChannelUpdate(version.channelUpdate));
    }

    private static CsCommon.IconImage iconImage(String normal, String select) {
        return CsCommon.IconImage.newBuilder()
                .setImgNormal(normal == null ? "" : normal)
                .setImgSelect(select == null ? "" : select)
                .build();
    }

    /**
     * Dotted versions compared number by number ("1.10" after "1.9"). A version that is not
     * numbers (the app sends "unknown" without a package) counts as up to date.
     */
    static int compare(String a, String b) {
        if (a == null || b == null || !a.matches("\\d+(\\.\\d+)*") || !b.matches("\\d+(\\.\\d+)*")) {
            return 0;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i]) : 0;
            long q = i < y.length ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
