/*
 * Looks up a user row by uid through the UserInfoDao from DatabaseManager and turns it into
 * display text or an avatar image. Each method casts the int uid to the long key that dao.load
 * takes. When the DAO is null or no row matches, a method does nothing more, and the string
 * methods return an empty string. The avatar methods build a URL from
 * TongshiApplication.CDN_BASE_URL plus the stored avatar path and pass it to ImageLoader with
 * ImageLoaderCfg.options3.
 */
package com.cyroria.tongshi.utils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.views.CircleImageView;

/**
 * 通过uid获取呢称和头像的工具类
 *
 */
public class NickNameAndAvatarUtil {

    /**
     * 通过uid获取name·头衔·小组格式化名字
     */
    public static String getNicknameByUid(int uid) {
        String nick = "";
        UserInfoDao dao = DatabaseManager.getUserInfoDao();
        if (dao != null) {
            UserInfo user = dao.load((long) uid);
            if (user != null)
            {
                // Joins nickname, title name and group name with a spaced middle dot. String
                // concatenation turns a null part into the text null, giving for example "A · null
                // · B".
                nick = user.getNickname()+" · "+user.getTitleName()+" · "+user.getGroupName();
            }
        }
        return nick;
    }
    public static String getNickname(int uid) {
        String nick = "";
        UserInfoDao dao = DatabaseManager.getUserInfoDao();
        if (dao != null) {
            UserInfo user = dao.load((long) uid);
            if (user != null)
            {
                nick = user.getNickname();
            }
        }
        return nick;
    }
    public static void setAvatarByUid(int uid, CircleImageView avatarView) {
        // Returns before touching the database when no view is given, and logs the case.
        if (avatarView == null) {
            LogUtils.d("setAvatarByUid error: view null");
            return;
        }
        UserInfoDao dao = DatabaseManager.getUserInfoDao();
        if (dao != null) {
            UserInfo user = dao.load((long) uid);
            if (user != null) {
                String avatarPath = user.getAvatar();
                String avatarUrl = "";
                // The URL is the plain concatenation of the CDN base and the stored path, with no
                // separator inserted between them.
                avatarUrl = TongshiApplication.CDN_BASE_URL + avatarPath;
                ImageLoader.getInstance().displayImage(avatarUrl, avatarView,
                        ImageLoaderCfg.options3);
            }
        }
    }
    //小组
    public static void setGroupAndAvatarByUid(int uid, CircleImageView avatarView) {
        // Does the same lookup and display as setAvatarByUid but has no null-view check, so the
        // view goes to ImageLoader exactly as passed.
        UserInfoDao dao = DatabaseManager.getUserInfoDao();
        if (dao != null) {
            UserInfo user = dao.load((long) uid);
            if (user != null) {
                String avatarPath = user.getAvatar();
                String avatarUrl = "";
                avatarUrl = TongshiApplication.CDN_BASE_URL + avatarPath;
                ImageLoader.getInstance().displayImage(avatarUrl, avatarView,
                        ImageLoaderCfg.options3);
            }
        }
    }

    /**
     * Despite the name, returns only the nickname, which is the same result as getNickname.
     */
    public static String getGroupAndNickByUid(int uid) {
        String nick = "";
        UserInfoDao dao = DatabaseManager.getUserInfoDao();
        if (dao != null) {
            UserInfo user = dao.load((long) uid);
            if (user != null){
                nick = user.getNickname();
            }
        }
        return nick;
    }

}
