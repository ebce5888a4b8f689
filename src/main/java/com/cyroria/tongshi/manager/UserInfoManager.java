/*
 * Keeps the signed-in user's session values and per-user UI state in one private SharedPreferences
 * table, and caches some of them in static fields. Every public accessor first calls init(), which
 * opens the table once and loads the token, uid, phone number, domain, guest flag, uid set, and
 * the uid-scoped check times and red points. Most per-user keys are a base key plus "_" and the
 * current sUid, so setUid must run before per-user reads and writes can reach the right account. A
 * single shared editor commits each write synchronously. getOldUserInfo reads a serialized legacy
 * profile from a second table, and getMaster and getSlaver combine the uid set with database rows.
 */
package com.cyroria.tongshi.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.utils.ApplicationHolder;
import com.cyroria.tongshi.utils.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.milelix.tongshi.entity.UserInfoBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashSet;
import java.util.Set;

public class UserInfoManager {
    /**
     * Name of the SharedPreferences file that init() opens. Every key below lives in this table.
     */
    static final String TABLE_USER_INFO = "uinfo";
    /**
     * Legacy table, read only by getOldUserInfo. That method clears the table after a successful
     * read.
     */
    static final String TABLE_USER_INFO_OLD = "circle";

    /**
     * Stored as a string set. setsUidSet writes it, and getMaster and getSlaver parse each entry
     * as an int uid.
     */
    static final String KEY_UIDSET = "uidset";

    static final String KEY_PHONE_NUM = "phone_num";

    // DOMAIN
    static final String KEY_DOMAIN_ID = "did";
    /**
     * Together with KEY_DOMAIN_ID, each of these keys holds one field of sDomain. init() reads all
     * of them, and setDomain writes only the fields that changed.
     */
    static final String KEY_DOMAIN_GROUP_ID = "dgid";
    static final String KEY_DOMAIN_DOMAIN = "ddom";
    static final String KEY_DOMAIN_COMPANY_NAME = "dcom";
    static final String KEY_DOMAIN_DESC = "ddesc";
    static final String KEY_DOMAIN_STATE = "dstate";
    static final String KEY_DOMAIN_ADD_TIME = "datime";
    static final String KEY_DOMAIN_MODIFY_TIME = "dmtime";
    static final String KEY_DOMAIN_GROUP_NAME = "dgname";
    static final String KEY_VERRFY_METHOD = "dvmethod";
    static final String KEY_DEFAULT_VERRFY_METHOD = "ddvmethod";


    /**
     * One editor, created in init() and shared by every setter. Each setter commits right after
     * its puts, so the write reaches disk before the setter returns.
     */
    private static SharedPreferences.Editor sEditor;
    private static SharedPreferences sSharedPreferences;

    /**
     * Filled by init(). The getters for token, uid, domain, phone number, uid set and the two
     * check times return these fields instead of rereading the table.
     */
    private static String sAtk = null;
    private static int sUid = 0;
    private static Domain sDomain = new Domain();
    /**
     * Cached under the current uid. loadUidValues fills it from "gnpctime_<uid>", and setUid
     * reloads it whenever the uid changes.
     */
    private static int sGNPCTime = 0; // group new post check time
    private static int sUNPCTime = 0; // user new post check time
    private static String sPhoneNum = null;
    private static Set<String> sUidSet = new HashSet<>();
    private static boolean sIsGuest = false;

    /**
     * Gate for init(). clearData sets it back to false to force a full reload.
     */
    private static boolean initialized = false;


    // save user info
    static final String KEY_ATK = "atk";
    static final String KEY_UID = "uid";

    // new post check time
    static final String KEY_GROUP_NEW_POST_CHECK_TIME = "gnpctime";
    /**
     * Check-time keys are stored with a "_<uid>" suffix. For example, uid 42 uses "gnpctime_42"
     * and "unpctime_42".
     */
    static final String KEY_USER_NEW_POST_CHECK_TIME = "unpctime";

    // red point
    static final String KEY_RED_POINT = "redpoint";

    /**
     * Post keys carry both the uid and the post id. For example, post "abc" under uid 42 is read
     * from "postread_42_abc".
     */
    static final String KEY_POST_READ = "postread";
    static final String KEY_POST_SCROLL_POSITION = "postscroll";

    static final String KEY_ISGUEST = "isguest";

    static final String KEY_LOGIN_EMAIL = "lmail";

    static final String KEY_VERIFY_CODE = "verify_code";
    /**
     * When nothing is stored, getVerifyCodeTime returns 60.
     */
    static final String KEY_VERIFY_CODE_TIME = "verify_code_time";

    static final String KEY_JOB_TITLE_TIMESTAMP = "job_title_ts";
    static final String KEY_JOBTITLE_ID = "jt_id";
    static final String KEY_JOBTITLE_TYPE = "jt_type";
    static final String KEY_JOBTITLE_NAME = "jt_name";
    static final String KEY_JOBTITLE_STATE = "jt_state";
    static final String KEY_JOBTITLE_TYPENAME = "jt_tname";
    static final String KEY_JOBTITLE_TYPESTATE = "jt_tstate";

    static final String KEY_NICKNAME = "nickname";
    static final String KEY_AVATAR = "avatar";

    static final String KEY_MESSAGE_TIMESTAMP = "message_ts";
    static final String KEY_MESSAGE_FRIENDREQ_TIMESTAMP = "friend_req_ts";
    static final String KEY_CHECK_MESSAGE_TIMESTAMP = "check_mail_count";

    /**
     * Every session key gets a "_<uid>" suffix. The read flags and the per-session message count
     * also append "_<id>".
     */
    static final String KEY_SESSION_NEW_SESSION_COUNT = "session1count";
    static final String KEY_SESSION_REQUEST_READ = "session2read";
    static final String KEY_SESSION_MESSAGE_READ = "session1read";
    static final String KEY_SESSION_NEW_MESSAGE_COUNT = "session2count";
    static final String KEY_SESSION_NEW_USERINFO_COUNT = "session3count";
    static final String KEY_SESSION_NEW_FRIEND_REQUEST_COUNT = "session4count";

    static final String KEY_EMAIL = "mail";
    static final String KEY_SECTION_LAST_FETCH_TIME = "sectionlft";
    static final String KEY_SECTION_INTRO_LAST_FETCH_TIME = "sectionilft";
    static final String KEY_NICKNAME_LEFT_MODIFY_TIMES = "nicklefttimes";
    static final String KEY_NEW_FRIEND_REQUEST_NOT_READ = "friend_req";

    static final String KEY_MAIL_NEW_MESSAGE_COUNT = "mail_count";

    static final String KEY_FRIEND_LIST_TIMESTAMP = "friendlist";

    static final String KEY_OPEN_ID = "openid";
    static final String KEY_OPEN_GROUP_ID = "opengroupid";
    static final String KEY_OPEN_GROUP_NAME = "opengroupname";
    static final String KEY_RECORD_ID = "recordid";

    static final String KEY_FRIST_ENTER_XUXU = "firstenterxuxu";
    static final String KEY_CARD_MEDIA_ID = "cardmediaid";
    static final String KEY_SHARE_FLAG = "shareflag";

    /**
     * Indexes into sRedPoint, which has three slots. The red point accessors act only on positions
     * 0 to 2 and ignore any other position.
     */
    public static final int RED_POINT_TITLE_LEFT = 0;
    public static final int RED_POINT_TITLE_RIGHT = 1;
    public static final int RED_POINT_MAIL = 2;
    public static final int RED_POINT_XUXU = 3;

    public static final int RED_POINT_MEUN_GROUP = 906;
    public static final int RED_POINT_MEUN_HOUSE = 905;
    public static final int RED_POINT_MEUN_MARK = 904;
    public static final int RED_POINT_MEUN_LOVE = 903;
    public static final int RED_POINT_MEUN_LIFE = 902;
    public static final int RED_POINT_MEUN_HOME = 999;
    public static final int RED_POINT_MEUN_MONEY = 907;
    public static final int RED_POINT_MEUN_CAR = 908;


    // red point

    private static boolean[] sRedPoint = new boolean[3];

    // old user info merge start
    private static UserInfoBean sOldUserInfo = null;
    /**
     * Key in the legacy table. It holds a Base64 string of a Java-serialized UserInfoBean.
     */
    static final String KEY_USER_INFO_OLD = "userInfo";

    /**
     * On later calls in the same process, returns the cached bean without touching the table.
     * Otherwise it decodes the stored string. The result is null when the string is empty,
     * decoding or deserialization fails, or the object is not a UserInfoBean. Failures are printed
     * rather than thrown. Because the table is cleared after a success, a new process gets null
     * here, while this process keeps returning the cached bean.
     */
    public static UserInfoBean getOldUserInfo() {
        if (sOldUserInfo != null) {
            return sOldUserInfo;
        }

        Context ctx = ApplicationHolder.getApplication();
        SharedPreferences sp = ctx.getSharedPreferences(TABLE_USER_INFO_OLD, Context.MODE_PRIVATE);

        UserInfoBean uis = null;
        String loginResultString = sp.getString(KEY_USER_INFO_OLD, "");
        if (!TextUtils.isEmpty(loginResultString)) {

            Object obj = null;

            ObjectInputStream ois = null;
            try {
                // Base64 decoding happens first, then the ObjectInputStream constructor reads the
                // stream header. An IOException here leaves ois null, so readObject is skipped.
                ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(loginResultString.getBytes(), Base64.DEFAULT)));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (ois != null) {
                try {
                    obj = ois.readObject();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (obj != null) {
                if (obj instanceof UserInfoBean) {
                    sOldUserInfo = (UserInfoBean) obj;
                    uis = sOldUserInfo;

                    // Clearing happens only after a successful cast, so unreadable data stays
                    // stored and is tried again on the next call. commit() writes synchronously.
                    sp.edit().clear().commit();
                }
            }
        }

        return uis;
    }
    // old user info merge end


    public static void init() {
        // The flag is set before loading, so the body runs only on the first call and again after
        // clearData resets it.
        if (!initialized) {
            initialized = true;

            sSharedPreferences = ApplicationHolder.getApplication().getSharedPreferences(TABLE_USER_INFO, Context.MODE_PRIVATE);
            sEditor = sSharedPreferences.edit();
            sAtk = sSharedPreferences.getString(KEY_ATK, "");
            sUid = sSharedPreferences.getInt(KEY_UID, 0);

            sPhoneNum = sSharedPreferences.getString(KEY_PHONE_NUM, "");

            // The domain id is stored as an int and widened to long here. setDomain writes it back
            // through intValue().
            sDomain.setDomainId((long) sSharedPreferences.getInt(KEY_DOMAIN_ID, 0));
            sDomain.setGroupId(sSharedPreferences.getInt(KEY_DOMAIN_GROUP_ID, 0));
            sDomain.setDomain(sSharedPreferences.getString(KEY_DOMAIN_DOMAIN, ""));
            sDomain.setCompanyName(sSharedPreferences.getString(KEY_DOMAIN_COMPANY_NAME, ""));
            sDomain.setDescription(sSharedPreferences.getString(KEY_DOMAIN_DESC, ""));
            sDomain.setState(sSharedPreferences.getInt(KEY_DOMAIN_STATE, 0));
            sDomain.setAddTime(sSharedPreferences.getInt(KEY_DOMAIN_ADD_TIME, 0));
            sDomain.setLastModifyTime(sSharedPreferences.getInt(KEY_DOMAIN_MODIFY_TIME, 0));
            sDomain.setGroupName(sSharedPreferences.getString(KEY_DOMAIN_GROUP_NAME, ""));
            sDomain.setVerifyMethod(sSharedPreferences.getInt(KEY_VERRFY_METHOD, 0));
            sDomain.setDefaultVerifyMethod(sSharedPreferences.getInt(KEY_DEFAULT_VERRFY_METHOD, 0));

            sIsGuest = sSharedPreferences.getBoolean(KEY_ISGUEST, false);

            // Must come after sUid is read above, because loadUidValues builds every key from
            // sUid.
            loadUidValues();

            sUidSet.clear();
            // The field is replaced by the set the table returns. Later updates go through
            // setsUidSet.
            sUidSet = sSharedPreferences.getStringSet(KEY_UIDSET, new HashSet<String>());

            // Crash reports are tagged only when a uid is stored. A uid of 0 counts as no user.
            if (sUid != 0) {
                CrashReport.setUserId("" + sUid);
            }

        }
    }

    /** Reads the check times and red points stored under the current sUid. */
    private static void loadUidValues() {
        // For uid 42 this reads "gnpctime_42", "unpctime_42" and "redpoint_42_0" through
        // "redpoint_42_2". An account with nothing stored gets 0 and false.
        sGNPCTime = sSharedPreferences.getInt(KEY_GROUP_NEW_POST_CHECK_TIME + "_" + sUid, 0);
        sUNPCTime = sSharedPreferences.getInt(KEY_USER_NEW_POST_CHECK_TIME + "_" + sUid, 0);
        for (int i = 0; i < sRedPoint.length; ++i) {
            sRedPoint[i] = sSharedPreferences.getBoolean(KEY_RED_POINT + "_" + sUid + "_" + i, false);
        }
    }

    /**
     * Wipes every key in the table, including other uids' entries, the domain and the uid set. It
     * then resets the gate and reruns init so the caches fall back to defaults: empty token, uid
     * 0, a blank domain and zero check times. The first init() ensures sEditor exists before
     * clear() is called on it.
     */
    public static void clearData() {
        init();
        sEditor.clear().commit();
        initialized = false;
        init();
    }

    public static int getUid() {
        init();
        return sUid;
    }

    public static String getAccessToken() {
        init();
        return sAtk;
    }

    public static Domain getDomain() {
        init();
        return sDomain;
    }

    public static String getPhoneNum() {
        init();
        return sPhoneNum;
    }

    /**
     * Writes only when both the cached and the new token are non-null and they differ. Passing the
     * same token, or null, leaves the stored value and the disk untouched.
     */
    public static void setAccessToken(String accessToken) {
        init();
        if (sAtk != null && accessToken != null &&
                !sAtk.equals(accessToken)) {
            sAtk = accessToken;
            sEditor.putString(KEY_ATK, accessToken);
            sEditor.commit();
        }
    }

    /**
     * The uid and the crash-report id change here, and the cached check times and red points are
     * reloaded for the new uid. Getters that build their key from sUid on each call switch to the
     * new uid at once.
     */
    public static void setUid(int uid) {
        init();
        if (sUid != uid) {
            sUid = uid;
            sEditor.putInt(KEY_UID, sUid);
            sEditor.commit();

            // Must follow the assignment of sUid, since the reload reads keys built from it.
            // Values of the previous uid stay stored under their own suffixed keys.
            loadUidValues();

            // Switching to uid 0 does not call setUserId, so crash reports keep the previous uid.
            if (sUid != 0) {
                CrashReport.setUserId("" + sUid);
            }

       }
    }

    /**
     * Same rule as setAccessToken: a null or unchanged number is not written.
     */
    public static void setPhoneNum(String phoneNum) {
        init();
        if (sPhoneNum != null && phoneNum != null &&
                !sPhoneNum.equals(phoneNum)) {
            sPhoneNum = phoneNum;
            sEditor.putString(KEY_PHONE_NUM, phoneNum);
            sEditor.commit();
        }
    }

    /**
     * A null or empty set is ignored, so this method cannot empty the stored uid set. The field
     * keeps the caller's own set, while the editor gets a fresh HashSet copy. Later changes the
     * caller makes to that set appear in getUidSet but not on disk until the next call.
     */
    public static void setsUidSet(Set<String> set) {
        init();
        if (set != null && !set.isEmpty()) {
            // When a different set object arrives, the old cached set is emptied before being
            // replaced. Anyone still holding the old reference then sees it empty.
            if (sUidSet != set) {
                sUidSet.clear();
            }
            sUidSet = set;
            sEditor.putStringSet(KEY_UIDSET, new HashSet<String>(set));
            sEditor.commit();
        }
    }

    /**
     * Returns the cached set itself, not a copy.
     */
    public static Set<String> getUidSet() {
        init();

        return sUidSet;
    }

    /**
     * Compares each field of the given domain with sDomain and copies over only those that differ.
     * It stages a put for each change and commits once at the end. sDomain stays the same object,
     * so a reference obtained from getDomain reflects the update. domain must not be null, because
     * its getters are called without a check. String fields are compared with TextUtils.equals,
     * which tolerates nulls.
     */
    public static void setDomain(Domain domain) {
        init();
        boolean needSave = false;

        if (sDomain.getDomainId() != domain.getDomainId()) {
            sDomain.setDomainId(domain.getDomainId());
            // Stored through intValue() so that the getInt read in init() finds an int.
            sEditor.putInt(KEY_DOMAIN_ID, domain.getDomainId().intValue());
            needSave = true;
        }

        if (sDomain.getGroupId() != domain.getGroupId()) {
            sDomain.setGroupId(domain.getGroupId());
            sEditor.putInt(KEY_DOMAIN_GROUP_ID, domain.getGroupId());
            needSave = true;
        }

        if (!TextUtils.equals(sDomain.getDomain(), domain.getDomain())) {
            sDomain.setDomain(domain.getDomain());
            sEditor.putString(KEY_DOMAIN_DOMAIN, domain.getDomain());
            needSave = true;
        }

        if (!TextUtils.equals(sDomain.getCompanyName(), domain.getCompanyName())) {
            sDomain.setCompanyName(domain.getCompanyName());
            sEditor.putString(KEY_DOMAIN_COMPANY_NAME, domain.getCompanyName());
            needSave = true;
        }
        if (!TextUtils.equals(sDomain.getDescription(), domain.getDescription())) {
            sDomain.setDescription(domain.getDescription());
            sEditor.putString(KEY_DOMAIN_DESC, domain.getDescription());
            needSave = true;
        }
        if (sDomain.getState() != domain.getState()) {
            sDomain.setState(domain.getState());
            sEditor.putInt(KEY_DOMAIN_STATE, domain.getState());
            needSave = true;
        }
        if (sDomain.getAddTime() != domain.getAddTime()) {
            sDomain.setAddTime(domain.getAddTime());
            sEditor.putInt(KEY_DOMAIN_ADD_TIME, domain.getAddTime());
            needSave = true;
        }
        if (sDomain.getLastModifyTime() != domain.getLastModifyTime()) {
            sDomain.setLastModifyTime(domain.getLastModifyTime());
            sEditor.putInt(KEY_DOMAIN_MODIFY_TIME, domain.getLastModifyTime());
            needSave = true;
        }
        if (!TextUtils.equals(sDomain.getGroupName(), domain.getGroupName())) {
            sDomain.setGroupName(domain.getGroupName());
            sEditor.putString(KEY_DOMAIN_GROUP_NAME, domain.getGroupName());
            needSave = true;
        }
        if (sDomain.getVerifyMethod() != domain.getVerifyMethod()) {
            sDomain.setVerifyMethod(domain.getVerifyMethod());
            sEditor.putInt(KEY_VERRFY_METHOD, domain.getVerifyMethod());
            needSave = true;
        }
        if (sDomain.getDefaultVerifyMethod() != domain.getDefaultVerifyMethod()) {
            sDomain.setDefaultVerifyMethod(domain.getDefaultVerifyMethod());
            sEditor.putInt(KEY_DEFAULT_VERRFY_METHOD, domain.getDefaultVerifyMethod());
            needSave = true;
        }

        // A single commit covers every staged field. When nothing differed, no disk write happens.
        if (needSave) {
            sEditor.commit();
        }
    }

    public static int getGroupNewPostCheckTime() {
        init();
        return sGNPCTime;
    }

    /**
     * Writes under the current uid's key. Comparing with the cache first means setting the same
     * time twice writes only once.
     */
    public static void setGroupNewPostCheckTime(int gnpcTime) {
        init();
        if (sGNPCTime != gnpcTime) {
            sGNPCTime = gnpcTime;
            sEditor.putInt(KEY_GROUP_NEW_POST_CHECK_TIME + "_" + sUid, sGNPCTime);
            sEditor.commit();
        }
    }

    public static int getUserNewPostCheckTime() {
        init();
        return sUNPCTime;
    }

    public static void setUserNewPostCheckTime(int unpcTime) {
        init();
        if (sUNPCTime != unpcTime) {
            sUNPCTime = unpcTime;
            sEditor.putInt(KEY_USER_NEW_POST_CHECK_TIME + "_" + sUid, sUNPCTime);
            sEditor.commit();
        }
    }

    /**
     * A position outside 0 to 2 returns false without calling init(). Otherwise the flag comes
     * from the cache loaded for the current uid. For example, position 3 returns false.
     */
    public static boolean isRedPointVisible(int position) {
        if (position >= 0 && position < sRedPoint.length) {
            init();
            return sRedPoint[position];
        }

        return false;
    }

    /**
     * Out-of-range positions are ignored. An in-range change for uid 42 at position 1 is stored
     * under "redpoint_42_1".
     */
    public static void setRedPointVisibility(boolean visibility, int position) {
        if (position >= 0 && position < sRedPoint.length) {
            init();
            if (sRedPoint[position] != visibility) {
                sRedPoint[position] = visibility;
                sEditor.putBoolean(KEY_RED_POINT + "_" + sUid + "_" + position, sRedPoint[position]);
                sEditor.commit();
            }
        }
    }

    // post
    public static int getPostScrollPosition(String postID) {
        // Read from the table on every call, with no cache. An unknown post returns 0.
        init();
        return sSharedPreferences.getInt(KEY_POST_SCROLL_POSITION + "_" + sUid + "_" + postID, 0);
    }

    public static void setPostScrollPosition(String postID, int position) {
        init();
        sEditor.putInt(KEY_POST_SCROLL_POSITION + "_" + sUid + "_" + postID, position);
        sEditor.commit();
    }

    public static boolean getPostRead(String postID) {
        init();
        return sSharedPreferences.getBoolean(KEY_POST_READ + "_" + sUid + "_" + postID, false);
    }

    /**
     * setPostRead stores true and setPostNotRead stores false. A post never marked also reads as
     * false through the default, so the two cases look the same to getPostRead.
     */
    public static void setPostRead(String postID) {
        init();
        sEditor.putBoolean(KEY_POST_READ + "_" + sUid + "_" + postID, true);
        sEditor.commit();
    }

    /**
     * The flag goes only to the table. getIsGuest rereads the table on each call, so the new value
     * is visible right away.
     */
    public static void setIsGuest(boolean isGuest) {
        init();
        sEditor.putBoolean(KEY_ISGUEST, isGuest);
        sEditor.commit();
    }

    public static boolean getIsGuest() {
        init();
        return sSharedPreferences.getBoolean(KEY_ISGUEST, false);
    }

    public static void setPostNotRead(String postID) {
        init();
        sEditor.putBoolean(KEY_POST_READ + "_" + sUid + "_" + postID, false);
        sEditor.commit();
    }

    /**
     * The email keys have no uid suffix, so they are shared by all uids and survive setUid
     * switches.
     */
    public static String getEmail() {
        init();
        return sSharedPreferences.getString(KEY_EMAIL, "");
    }

    public static void setEmail(String email) {
        init();
        sEditor.putString(KEY_EMAIL, email);
        sEditor.commit();
    }

    public static String getLoginEmail() {
        init();
        return sSharedPreferences.getString(KEY_LOGIN_EMAIL, "");
    }

    public static void setLoginEmail(String email) {
        init();
        sEditor.putString(KEY_LOGIN_EMAIL, email);
        sEditor.commit();
    }

    public static String getVerifyCode() {
        init();
        return sSharedPreferences.getString(KEY_VERIFY_CODE, "");
    }

    public static void setVerifyCode(String verifyCode) {
        init();
        sEditor.putString(KEY_VERIFY_CODE, verifyCode);
        sEditor.commit();
    }

    public static int getVerifyCodeTime() {
        init();
        return sSharedPreferences.getInt(KEY_VERIFY_CODE_TIME, 60);
    }

    public static void setVerifyCodeTime(int time) {
        init();
        sEditor.putInt(KEY_VERIFY_CODE_TIME, time);
        sEditor.commit();
    }

    /**
     * From here on, most accessors read and write the table directly under key + "_" + sUid. There
     * is no cache and no change check, so each set commits even when the value is unchanged.
     */
    public static void setJobTitleTimestamp(int timestamp) {
        init();
        sEditor.putInt(KEY_JOB_TITLE_TIMESTAMP + "_" + sUid, timestamp);
        sEditor.commit();
    }

    public static int getJobTitleTimestamp() {
        init();
        return sSharedPreferences.getInt(KEY_JOB_TITLE_TIMESTAMP + "_" + sUid, 0);
    }

    public static void setJobtitleName(String jobTitle) {
        init();
        sEditor.putString(KEY_JOBTITLE_NAME + "_" + sUid, jobTitle);
        sEditor.commit();
    }

    public static String getJobtitleName() {
        init();
        return sSharedPreferences.getString(KEY_JOBTITLE_NAME + "_" + sUid, "");
    }

    public static void setNickname(String nickname) {
        init();
        sEditor.putString(KEY_NICKNAME + "_" + sUid, nickname);
        sEditor.commit();
    }

    public static String getNickname() {
        init();
        return sSharedPreferences.getString(KEY_NICKNAME + "_" + sUid, "");
    }

    public static void setAvatar(String avatar) {
        init();
        sEditor.putString(KEY_AVATAR + "_" + sUid, avatar);
        sEditor.commit();
    }

    public static String getAvatar() {
        init();
        return sSharedPreferences.getString(KEY_AVATAR + "_" + sUid, "");
    }

    public static void setUserMessageTimestamp(int timestamp) {
        init();
        sEditor.putInt(KEY_MESSAGE_TIMESTAMP + "_" + sUid, timestamp);
        sEditor.commit();
    }

    public static int getUserMessageTimestamp() {
        init();
        return sSharedPreferences.getInt(KEY_MESSAGE_TIMESTAMP + "_" + sUid, 0);
    }

    public static void setUserFriendReqTimestamp(int timestamp) {
        init();
        sEditor.putInt(KEY_MESSAGE_FRIENDREQ_TIMESTAMP + "_" + sUid, timestamp);
        sEditor.commit();
    }

    public static int getUserFriendReqTimestamp() {
        init();
        return sSharedPreferences.getInt(KEY_MESSAGE_FRIENDREQ_TIMESTAMP + "_" + sUid, 0);
    }

    public static void setCheckUserMessageTimestamp(int timestamp) {
        init();
        sEditor.putInt(KEY_CHECK_MESSAGE_TIMESTAMP + "_" + sUid, timestamp);
        sEditor.commit();
    }

    public static int getCheckUserMessageTimestamp() {
        init();
        return sSharedPreferences.getInt(KEY_CHECK_MESSAGE_TIMESTAMP + "_" + sUid, 0);
    }


    /**
     * Keyed by uid and session id. For example, session 7 under uid 42 uses "session1read_42_7",
     * and an unmarked session reads false.
     */
    public static boolean getSessionMessageRead(int sessionId) {
        init();
        return sSharedPreferences.getBoolean(KEY_SESSION_MESSAGE_READ + "_" + sUid + "_" + sessionId, false);
    }

    public static void setSessionMessageRead(int sessionId) {
        init();
        sEditor.putBoolean(KEY_SESSION_MESSAGE_READ + "_" + sUid + "_" + sessionId, true);
        sEditor.commit();
    }

    public static void setSessionMessageNotRead(int sessionId) {
        init();
        sEditor.putBoolean(KEY_SESSION_MESSAGE_READ + "_" + sUid + "_" + sessionId, false);
        sEditor.commit();
    }
    /**
     * Request flags use their own key base, so a request id and a session id with the same number
     * do not collide.
     */
    public static boolean getSessionRequestRead(int requestId) {
        init();
        return sSharedPreferences.getBoolean(KEY_SESSION_REQUEST_READ+ "_" + sUid + "_" + requestId, false);
    }

    public static void setSessionRequestRead(int requestId) {
        init();
        sEditor.putBoolean(KEY_SESSION_REQUEST_READ+ "_" + sUid + "_" + requestId, true);
        sEditor.commit();
    }

    public static void setSessionRequestNotRead(int requestId) {
        init();
        sEditor.putBoolean(KEY_SESSION_REQUEST_READ+ "_" + sUid + "_" + requestId, false);
        sEditor.commit();
    }

    public static void setSessionNewSessionCount(int count) {
        init();
        sEditor.putInt(KEY_SESSION_NEW_SESSION_COUNT+ "_" + sUid, count);
        sEditor.commit();
    }

    public static int getSessionNewSessionCount() {
        init();
        return sSharedPreferences.getInt(KEY_SESSION_NEW_SESSION_COUNT+ "_" + sUid, 0);
    }

    /**
     * This total count lives at "session2count_<uid>". The per-session overload below uses
     * "session2count_<uid>_<sessionId>", so these methods keep the two entries separately.
     */
    public static void setSessionNewMessageCount(int count) {
        init();
        sEditor.putInt(KEY_SESSION_NEW_MESSAGE_COUNT+ "_" + sUid, count);
        sEditor.commit();
    }

    public static int getSessionNewMessageCount() {
        init();
        return sSharedPreferences.getInt(KEY_SESSION_NEW_MESSAGE_COUNT+ "_" + sUid, 0);
    }

    public static void setSessionNewUserInfoCount(int count) {
        init();
        sEditor.putInt(KEY_SESSION_NEW_USERINFO_COUNT+ "_" + sUid, count);
        sEditor.commit();
    }

    public static int getSessionNewUserInfoCount() {
        init();
        return sSharedPreferences.getInt(KEY_SESSION_NEW_USERINFO_COUNT+ "_" + sUid, 0);
    }

    public static void setSessionNewFriendRequestCount(int count) {
        init();
        sEditor.putInt(KEY_SESSION_NEW_FRIEND_REQUEST_COUNT+ "_" + sUid, count);
        sEditor.commit();
    }

    public static int getSessionNewFriendRequestCount() {
        init();
        return sSharedPreferences.getInt(KEY_SESSION_NEW_FRIEND_REQUEST_COUNT+ "_" + sUid, 0);
    }

    public static void setSessionNewMessageCount(int sessionId, int count) {
        init();
        sEditor.putInt(KEY_SESSION_NEW_MESSAGE_COUNT+ "_" + sUid  + "_" + sessionId, count);
        sEditor.commit();
    }

    public static int getSessionNewMessageCount(int sessionId) {
        init();
        return sSharedPreferences.getInt(KEY_SESSION_NEW_MESSAGE_COUNT+ "_" + sUid  + "_" + sessionId, 0);
    }

    public static void setNicknameLeftModifyTimes(int count) {
        init();
        sEditor.putInt(KEY_NICKNAME_LEFT_MODIFY_TIMES+ "_" + sUid, count);
        sEditor.commit();
    }

    public static int getNicknameLeftModifyTimes() {
        init();
        return sSharedPreferences.getInt(KEY_NICKNAME_LEFT_MODIFY_TIMES+ "_" + sUid, 0);
    }

    public static void setSectionLastFetchTime(int time) {
        init();
        sEditor.putInt(KEY_SECTION_LAST_FETCH_TIME+ "_" + sUid, time);
        sEditor.commit();
    }

    public static int getSectionLastFetchTime() {
        init();
        return sSharedPreferences.getInt(KEY_SECTION_LAST_FETCH_TIME+ "_" + sUid, 0);
    }

    public static void setSectionIntroLastFetchTime(int time) {
        init();
        sEditor.putInt(KEY_SECTION_INTRO_LAST_FETCH_TIME+ "_" + sUid, time);
        sEditor.commit();
    }

    public static int getSectionIntroLastFetchTime() {
        init();
        return sSharedPreferences.getInt(KEY_SECTION_INTRO_LAST_FETCH_TIME+ "_" + sUid, 0);
    }

    public static int getNewFriendRequestNotRead() {
        init();
        return sSharedPreferences.getInt(KEY_NEW_FRIEND_REQUEST_NOT_READ+ "_" + sUid, 0);
    }

    public static void setNewFriendRequestNotRead(int newFriendRequestCount) {
        init();
        sEditor.putInt(KEY_NEW_FRIEND_REQUEST_NOT_READ+ "_" + sUid, newFriendRequestCount);
        sEditor.commit();
    }

    /**
     * The per-sender count is stored at "mail_count_<uid>_<senderId>". The overload without a
     * sender uses "mail_count_<uid>", so the two entries are separate.
     */
    public static void setMailNewMessageCount(int mailSenderId, int mailNewMessageCount) {
        init();
        sEditor.putInt(KEY_MAIL_NEW_MESSAGE_COUNT+ "_" + sUid + "_" + mailSenderId, mailNewMessageCount);
        sEditor.commit();
    }

    public static int getMailNewMessageCount(int mailSenderId) {
        init();
        return sSharedPreferences.getInt(KEY_MAIL_NEW_MESSAGE_COUNT+ "_" + sUid + "_" + mailSenderId, 0);
    }

    public static int getMailNewMessageCount() {
        init();
        return sSharedPreferences.getInt(KEY_MAIL_NEW_MESSAGE_COUNT+ "_" + sUid, 0);
    }

    public static void setMailNewMessageCount(int newMessageCount) {
        init();
        sEditor.putInt(KEY_MAIL_NEW_MESSAGE_COUNT+ "_" + sUid, newMessageCount);
        sEditor.commit();
    }

    public static int getFrienedTimestamp() {
        init();
        return sSharedPreferences.getInt(KEY_FRIEND_LIST_TIMESTAMP+ "_" + sUid, 0);
    }

    public static void setFriendTimestamp(int timestamp) {
        init();
        sEditor.putInt(KEY_FRIEND_LIST_TIMESTAMP+ "_" + sUid, timestamp);
        sEditor.commit();
    }

    /**
     * Stored per uid and defaults to an empty string.
     */
    public static String getOpenid() {
        init();
        return sSharedPreferences.getString(KEY_OPEN_ID+ "_" + sUid, "");
    }

    public static void setOpenid(String openid) {
        init();
        sEditor.putString(KEY_OPEN_ID+ "_" + sUid, openid);
        sEditor.commit();
    }

    /**
     * Stored without a uid suffix. The stored long is cast to int before boxing, so only its low
     * 32 bits come back. The default is 0.
     */
    public static Integer getOpenGroupid() {
        init();
        return (int) sSharedPreferences.getLong(KEY_OPEN_GROUP_ID, 0);
    }

    /**
     * The Long is unboxed for putLong, so it must not be null.
     */
    public static void setOpenGroupid(Long openGroupid) {
        init();
        sEditor.putLong(KEY_OPEN_GROUP_ID, openGroupid);
        sEditor.commit();
    }

    public static String getOpenGroupName() {
        init();
        return sSharedPreferences.getString( KEY_OPEN_GROUP_NAME, "");
    }

    public static void setOpenGroupName(String openGroupName) {
        init();
        sEditor.putString(KEY_OPEN_GROUP_NAME, openGroupName);
        sEditor.commit();
    }

    public static int getRecordid() {
        init();
        return sSharedPreferences.getInt(KEY_RECORD_ID + "_" + sUid, 0);
    }

    public static void setRecordid(int id) {
        init();
        sEditor.putInt(KEY_RECORD_ID + "_" + sUid, id);
        sEditor.commit();
    }

    /**
     * Global, not per uid. It defaults to true, so a fresh table, or one wiped by clearData,
     * reports true until false is stored.
     */
    public static boolean getFirstEnterXuxu() {
        init();
        return sSharedPreferences.getBoolean(KEY_FRIST_ENTER_XUXU, true);
    }

    public static void setFirstEnterXuxu(boolean flag) {
        init();
        sEditor.putBoolean(KEY_FRIST_ENTER_XUXU, flag);
        sEditor.commit();
    }

    /**
     * Stored under the card media key for the current uid. The default is an empty string.
     */
    public static String getWorkCardPicPath() {
        init();
        return sSharedPreferences.getString(KEY_CARD_MEDIA_ID + "_" + sUid, "");
    }

    public static void setWorkCardPicPath(String id) {
        init();
        sEditor.putString(KEY_CARD_MEDIA_ID + "_" + sUid, id);
        sEditor.commit();
    }


    /**
     * A global flag that defaults to 0.
     */
    public static int getShareFlag() {
        init();
        return sSharedPreferences.getInt(KEY_SHARE_FLAG, 0);
    }

    public static void setShareFlag(int id) {
        init();
        sEditor.putInt(KEY_SHARE_FLAG, id);
        sEditor.commit();
    }

    /**
     * Does not call init(). It returns null when DatabaseManager has no dao; otherwise it returns
     * whatever load gives for that uid.
     */
    public static UserInfo getUserInfoById(int id) {
        UserInfo userInfo = null;
        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
        if (userInfoDao != null) {
            userInfo = userInfoDao.load((long)id);
        }
        return userInfo;
    }

    /**
     * Walks the uid set, parses each entry as an int, and returns the first database row whose
     * isSlave flag is true. A non-numeric entry throws NumberFormatException. Because HashSet
     * iteration order is unspecified, which row wins is not fixed when several uids match.
     */
    public static UserInfo getSlaver() {
        Set<String> set = getUidSet();
        UserInfo userInfo = null;
        for (String str : set) {
            int uid = Integer.parseInt(str);
            userInfo = getUserInfoById(uid);
            if (userInfo != null && userInfo.getIsSlave()) {
                LogUtils.d("master-uid:" + uid + "--" + userInfo.getIsSlave());
                return userInfo;
            }
            // Reset after each miss so that a non-matching row is never returned. With an empty
            // set or no match, the result is null.
            userInfo = null;
        }
        return userInfo;
    }

    /**
     * Mirror of getSlaver: returns the first row in the uid set whose isSlave flag is false, or
     * null.
     */
    public static UserInfo getMaster() {
        Set<String> set = getUidSet();
        UserInfo userInfo = null;
        for (String str : set) {
            int uid = Integer.parseInt(str);
            userInfo = getUserInfoById(uid);
            if (userInfo != null && !userInfo.getIsSlave()) {
                LogUtils.d("master-uid:" + uid + "--" + userInfo.getIsSlave());
                return userInfo;
            }
            userInfo = null;
        }
        return userInfo;
    }

    /**
     * Loads the row for the current uid. When no user is signed in, that uid is 0, and the result
     * is whatever the dao returns for 0.
     */
    public static UserInfo getCurUserInfo() {
        return getUserInfoById(getUid());
    }

}
