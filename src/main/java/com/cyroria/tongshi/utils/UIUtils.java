package com.cyroria.tongshi.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.Message;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.views.CircleImageView;
import com.milelix.tongshi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Puts users, posts and messages into views: avatars from the CDN, names, times and the read style.
 */
public class UIUtils {

	/**
	 * The avatar of the user from the CDN, or the default avatar when there is none.
	 */
	public static void setAvatarImage(UserInfo userInfo, ImageView imageView) {
		if (userInfo == null || TextUtils.isEmpty(userInfo.getAvatar())) {
			imageView.setImageResource(R.drawable.avatar_default_small);
			return;
		}
		ImageLoader.getInstance().displayImage(TongshiApplication.CDN_BASE_URL + userInfo.getAvatar(), imageView,
				ImageLoaderCfg.options3);
	}

	/**
	 * Same, for the user stored under uid.
	 */
	public static void setAvatarImage(long uid, CircleImageView imageView) {
		NickNameAndAvatarUtil.setAvatarByUid((int) uid, imageView);
	}

	/**
	 * The blurred copy of the user's avatar, or the default background when there is no avatar.
	 */
	public static void setAvatarBackGroundImage(UserInfo userInfo, ImageView imageView) {
		if (userInfo == null || TextUtils.isEmpty(userInfo.getAvatar())) {
			imageView.setImageResource(R.drawable.bg_profile_small);
			return;
		}
		String avatarBg = userInfo.getAvatar().replace(TsConstant.AVATAR_SUFFIX_128, TsConstant.AVATAR_SUFFIX_BLUR);
		ImageLoader.getInstance().displayImage(TongshiApplication.CDN_BASE_URL + avatarBg, imageView,
				ImageLoaderCfg.options4);
	}

	public static void setAnonymousAvatar(ImageView imageView) {
		imageView.setImageResource(R.drawable.avatar_anonymous_small);
	}

	public static void setNickName(UserInfo userInfo, TextView textView) {
		textView.setText(userInfo == null ? "" : userInfo.getNicknameText());
	}

	/**
	 * "nickname · title · company", the company from domain when given, else from the user; empty
	 * parts are left out.
	 */
	public static void setNickNameAndCompany(UserInfo userInfo, Domain domain, TextView textView) {
		if (userInfo == null) {
			textView.setText("");
			return;
		}
		String company = domain != null ? domain.getGroupName() : userInfo.getGroupName();
		StringBuilder sb = new StringBuilder(userInfo.getNicknameText());
		if (!TextUtils.isEmpty(userInfo.getTitleName())) {
			sb.append(" · ").append(userInfo.getTitleName());
		}
		if (!TextUtils.isEmpty(company)) {
			sb.append(" · ").append(company);
		}
		textView.setText(sb.toString());
	}

	public static void setAnonymousNickName(TextView textView) {
		textView.setText("匿名用户");
	}

	/**
	 * The label of the original poster.
	 */
	public static void setLordNickName(TextView textView) {
		textView.setText("楼主");
	}

	/**
	 * The post's view and reply counts.
	 */
	public static void setPostDesc(Post post, TextView textView) {
		textView.setText(post.getViewAndCommentCountText());
	}

	/**
	 * How long ago (server time) the Unix time was: "刚刚", minutes, hours, then the date.
	 */
	public static void setFormatTime(long unixSeconds, TextView textView) {
		long ago = SystemUtils.getTimestampAddServerDelta() - unixSeconds;
		String text;
		if (ago < 60) {
			text = "刚刚";
		} else if (ago < 60 * 60) {
			text = ago / 60 + "分钟前";
		} else if (ago < 24 * 60 * 60) {
			text = ago / (60 * 60) + "小时前";
		} else {
			text = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(unixSeconds * 1000L));
		}
		textView.setText(text);
	}

	/**
	 * Read posts: grey text, dimmed images; unread: title text colour, full images.
	 */
	public static void setPostReadStyle(View view, boolean read) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor(view.getResources().getColor(
					read ? R.color.color_font_subtitle : R.color.color_font_title));
		} else if (view instanceof ImageView) {
			view.setAlpha(read ? 0.5f : 1f);
		}
	}

	/**
	 * Read messages (state 2) in grey, unread ones in the title colour.
	 */
	public static void setMsgReadStyle(TextView textView, Message message) {
		setPostReadStyle(textView, message.getState() == 2);
	}
}
