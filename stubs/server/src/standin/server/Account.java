// Stands in for the app's server: one user account and its session.
package standin.server;

import galbeza.client.CsCommon;

/**
 * An account, found by its phone number. accessToken is the live session (null once logged out);
 * domainId is 0 until the account has joined a company domain. A secondary identity (isSlave) has
 * no phone number; it and its main account name each other in linkedUid (0 without one).
 */
final class Account {

    final int uid;
    String phone;
    final String openid;
    String accessToken;
    String nickname;
    String avatar;
    int titleId;
    String titleName;
    int domainId;
    int pushFlag;
    int messagePushState;
    int modifyLeftTimes;
    boolean isSlave;
    int linkedUid;
    boolean verified;
    String verifyInfo;
    String pushToken;

    Account(int uid, String phone, String openid) {
        this.uid = uid;
        this.phone = phone;
        this.openid = openid;
    }

    /**
     * The account as CsCommon.UserInfo. Only the account's own view (self) carries its openid,
     * access token and left nickname changes.
     */
    CsCommon.UserInfo toProto(Seed seed, boolean self) {
        CsCommon.UserInfo.Builder info = CsCommon.UserInfo.newBuilder()
                .setUid(uid)
                .setTitleId(titleId)
                .setDomainId(domainId)
                .setPushFlag(pushFlag)
                .setMessagePushState(messagePushState)
                .setIsSlave(isSlave)
                .setVerified(verified)
                .setIsFriend(0);
        if (nickname != null) {
            info.setNickname(nickname);
        }
        if (avatar != null) {
            info.setAvatar(avatar);
        }
        if (titleName != null) {
            info.setTitleName(titleName);
        }
        if (verifyInfo != null) {
            info.setVerifyInfo(verifyInfo);
        }
        Seed.Domain domain = seed.domain(domainId);
        if (domain != null) {
            info.setGroupName(domain.company.name);
        }
        if (self) {
            info.setOpenid(openid);
            info.setModifyLefttimes(modifyLeftTimes);
            if (accessToken != null) {
                info.setAccessToken(accessToken);
            }
        }
        return info.build();
    }
}
