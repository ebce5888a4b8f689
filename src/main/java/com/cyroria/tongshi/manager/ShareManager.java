package com.cyroria.tongshi.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.cyroria.tongshi.application.TongshiApplication;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Shares to one platform through the share service the screens use ("com.umeng.share"); the
 * screen's listener gets the result. A post is shared as its title (or the start of its text) and
 * its share link.
 */
public class ShareManager {

	private static final String DESCRIPTOR = "com.umeng.share";
	private static final String PREFIX = "【同事APP】";

	/**
	 * Invites colleagues to the app with the invitation the settings' copy item puts on the
	 * clipboard.
	 */
	public static void inviteFriends(Activity activity, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
		share(activity, media, getInviteText(), listener);
	}

	/**
	 * The invitation: the company's group name and the invite link.
	 */
	public static String getInviteText() {
		String groupName = UserInfoManager.getDomain().getGroupName();
		return "我发现了一个都是" + groupName + "员工的APP，叫“同事APP”，每天叽叽喳喳的同事生活，所有" + UserInfoManager.getDomain().getGroupName()
				+ "员工陪你一起玩，挺有意思的，来试试呗 www.invite-app.example";
	}

	public static void shareToFriends(Activity activity, SHARE_MEDIA media, String title, String content,
			Integer commentCount, String shareId, SocializeListeners.SnsPostListener listener) {
		String text = TextUtils.isEmpty(title) ? content : title;
		if (text != null && text.length() >= 20) {
			text = text.substring(0, 19) + "...";
		}
		text = PREFIX + (text == null ? "" : text);
		if (commentCount != null && commentCount > 0) {
			text += " (" + commentCount + "条回复)";
		}
		share(activity, media, text + " " + getShareUrl(shareId), listener);
	}

	/**
	 * url and imgUrl may be null; the post's share link stands for a missing url. Only text is
	 * shared, so imgUrl is not used.
	 */
	public static void shareAdvToFriends(Activity activity, SHARE_MEDIA media, String title, String text, String url,
			String imgUrl, String shareId, SocializeListeners.SnsPostListener listener) {
		String link = TextUtils.isEmpty(url) ? getShareUrl(shareId) : url;
		String content = PREFIX + (title == null ? "" : title);
		if (!TextUtils.isEmpty(text) && !text.equals(title)) {
			content += " " + text;
		}
		share(activity, media, content + " " + link, listener);
	}

	/**
	 * Link of the post page: SHARE_URL followed by the Base64 of the share id.
	 */
	private static String getShareUrl(String shareId) {
		return TongshiApplication.SHARE_URL + Base64.encodeToString(shareId.getBytes(), Base64.NO_WRAP);
	}

	private static void share(Activity activity, SHARE_MEDIA media, String content,
			SocializeListeners.SnsPostListener listener) {
		UMSocialService controller = UMServiceFactory.getUMSocialService(DESCRIPTOR);
		controller.setShareContent(content);
		controller.postShare(activity, media, listener);
	}
}
