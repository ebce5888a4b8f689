/*
 * Collects fixed string keys and values shared across screens. These include key names for passing
 * ids and flags, keys for server and upload addresses, counter and red-dot keys, image-name
 * suffixes for sized variants, and the reserved home section id. Writer and reader must use the
 * same key text, so changing a value stops it from matching anything already stored or sent under
 * the old text.
 */
package com.cyroria.tongshi.utils;

public class TsConstant {
    /**
     * intent中section_id的键名
     */
    public static final String TAG_LIST = "tag_list";
    /**
     * Key values mix snake case, camel case and bare words; each must stay exactly the same as
     * where it is read.
     */
    public static final String SECTION_POST = "section_post";
    public static final String SECTION_ID = "section_id";
    public static final String IS_MASTER = "isMaster";
    public static final String GROUP_ID = "group_id";
    public static final String POST_LIST_SHOW_INPUT = "postdetail_show_input";
    /**
     * KEY holds the literal path, a name that says nothing of its use, so search for the constant
     * KEY before changing it.
     */
    public static final String KEY = "path";
    public static final String SEC_JOB_NAME = "sec_job_name";

    public static final String JH_TITLE = "jh_title";
    public static final String JH_STRATEGY = "jh_strategy";//攻略
    public static final String JH_SECTION_ID = "jh_section_id";

    /**
     * A bare file name with no folder; the directory it goes in is chosen where the name is used.
     */
    public static final String TMP_PATH = "clip_temp.jpg";

    public static final String TAG_POST = "tag_post";

    /**
     * post_id
     */
    public static final String KEY_POST_ID = "key_post_id";

    /**
     * 点开个人中心点评论进帖子详情的标志
     */
    public final static String U_C_OPEN_POST ="userCommentToPostDetail";
    /**
     * 点开个人中心点评论进楼层详情的标志
     */
    public final static String U_C_OPEN_COMMENT ="userCommentToCommentDetail";

    /**
     * 通过帖子详情进入回复楼层页面 如果为楼主关注楼层回复标识符
     */
    public static final String POST_DETAIL_ENTER_REPLY_NEST_COMMENT = "post_detail_enter_reply_nest_comment";
    /**
     * 首页红点
     */
    public static final String HOME_PADGE_RED = "home_padge_red";
    /**
     * 江湖红点
     */
    public static final String JIANGHU_PADGE_RED = "jianghu_padge_red";
    /**
     * 首页的板块Id
     */
    public static final int HOME_SECTION_ID = 999;
    /**
     * A section key prefix ending in an underscore, placed next to HOME_SECTION_ID, the reserved
     * id 999.
     */
    public static final String HOME_SECTION_ = "home_section_";

    /**
     * The port has its own key, separate from the service URL key.
     */
    public static final String KEY_SERVICE_URL = "key_service_url";
    public static final String KEY_SERVICE_PORT = "key_service_port";
    //服务器文件存放URL
    public static final String KEY_CDN_BASE_URL = "key_cdn_base_url";
    //shortid的接口地址
    public static final String KEY_UPLOAD_URL = "key_upload_url";
    //证书的接口地址
    public static final String KEY_UPLOAD_CARD_URL = "key_upload_card_url";
    //头像的接口地址
    public static final String KEY_UPLOAD_AVATAR_URL = "key_upload_avatar_url";
    // 后台自定义内容页面
    public static final String REFERRAL_CONF_URL = "referral_conf_url";
    /**
     * Pairs with REFERRAL_CONF_URL as the name shown for the custom content page.
     */
    public static final String REFERRAL_CONF_NAME = "referral_conf_name";

    public static final String KEY_BOOK_DESC = "key_book_desc";

    /**
     * 定义头像的转化为小百图片的后缀
     */
    public static final CharSequence AVATAR_SUFFIX_128 = "_128x128";
    /**
     * These suffixes are typed as CharSequence rather than String, which suits APIs such as
     * String.replace. The sized ones name pixel dimensions, for example 128 by 128.
     */
    public static final CharSequence AVATAR_SUFFIX_BLUR = "_blur";

    /**
     * Suffixes for the 150 by 150 and 640 by 960 variants of a single image.
     */
    public static final CharSequence ONE_IMG_SUFFIX_MIN = "_150x150";
    public static final CharSequence ONE_IMG_SUFFIX_MID = "_640x960";

    //本地消息数量记录
    public static final String NEW_MESSAGE_COUNT = "NewMessageCount";
    //系统消息数量
    public static final String S_NEW_NOTIFY_MESSAGE_COUNT = "sNewNotifyMessageCount";
    //好友申请信息
    public static final String S_NEW_FRIEND_REQUEST_COUNT = "sNewFriendRequestCount";
    //新消息数量
    public static final String S_NEW_CHAT_MESSAGE_COUNT = "sNewChatMessageCount";

    /**
     * 新增的关注量
     */
    public final static String NEW_FOCUSE_COUNT = "newFocuseCount";
    // 我关注的上次拉取数据的时间戳
    public final static String MYCONCERN_LAST_TIME_STAMP = "MyConcernFetchTimestamp";
    /**
     * A key under which a local avatar file path is stored, as opposed to the server avatar path.
     */
    public static final String LOCAL_AVATAR_PATH = "localAvatarPath";
    //是否增加右下角可隐藏的菜单
    public static final String AUTO_HIDE_MENU = "auto_hide_menu";
}
