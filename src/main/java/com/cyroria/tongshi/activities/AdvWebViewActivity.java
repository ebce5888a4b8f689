/*
 * Shows a web page passed in by intent inside a WebView and lets the user share it or copy its
 * link. onCreate decodes the "url" extra, both as the address to load and as "&"-separated
 * key=value pairs kept in mShareContentMap. The page title that the chrome client receives is
 * stored in mTitle. The share menu, the clipboard copy and the share callbacks read that map and
 * mTitle, using mTitle and mUrl as fallbacks. Each finished share or copy then sends a report
 * through ShareReportRsq.
 */
package com.cyroria.tongshi.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupMenu;

import com.cyroria.tongshi.httptask.FetchShareReportHttpTask;
import com.cyroria.tongshi.manager.ShareManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.SystemUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.views.ProgressWebView;
import com.milelix.tongshi.R;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import galbeza.client.CsCommon;

public class AdvWebViewActivity extends BaseActivity {
	private UMSocialService mController;
	private static final int ADV_FLAG_CAN_SHARE = 1;

	/**
	 * Bit mask of allowed share targets: 1 WeChat friend, 2 WeChat moments, 4 QQ, 0x10 Weibo, 0x20
	 * copy link.
	 */
	private int mShareFlag;
	private String[] mShareContentArray;
	private String mDataId;
	private String mEncodeUrl;
	private String mUrl;
	private String mTitle;
	/**
	 * Filled in onCreate; the keys read elsewhere are sc (title), st (text), si (image), su (link)
	 * and openid.
	 */
	private Map<String, String> mShareContentMap = new HashMap<String, String>();
	private ProgressWebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		mShareFlag = UserInfoManager.getShareFlag();
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_progress_webview);
		setHomeBackEnable(true);

		// Any exception in this block is printed and skipped, so mUrl or the map may be left unset
		// or partly filled.
		try {
			mDataId = getIntent().getStringExtra("dataId");
			if (mDataId == null) {
				mDataId = "";
			}
			mEncodeUrl = getIntent().getStringExtra("url");
			LogUtils.d("mEncodeUrl:" + mEncodeUrl);
			mUrl = URLDecoder.decode(mEncodeUrl, "utf-8");
			mShareContentArray = mEncodeUrl.split("&");
			int i;
			for (i = 0; i < mShareContentArray.length; i++) {
				mShareContentArray[i] = URLDecoder.decode(mShareContentArray[i], "utf-8");
			}
			for (i = 0; i < mShareContentArray.length; i++) {
				if (mShareContentArray != null && mShareContentArray[i].contains("="))
					mShareContentMap.put(mShareContentArray[i].split("=", 2)[0], mShareContentArray[i].split("=", 2)[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			setTitle(title);
		} else {
			setTitle("");
		}

		webview = (ProgressWebView) findViewById(R.id.pb_web_view);

		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setDisplayZoomControls(false);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setBlockNetworkImage(false);
		webview.getSettings().setJavaScriptEnabled(true);
		// Appends " TongshiApp/" plus the app version so pages can tell they run inside this app.
		webview.getSettings().setUserAgentString(webview.getSettings().getUserAgentString() + " TongshiApp/" + SystemUtils.getAppVersion());
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
										long contentLength) {

				// Only http and https downloads are handed to an outside viewer; other schemes are
				// ignored.
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
					Uri uri = Uri.parse(url);
					AdvWebViewActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				}

			}
		});
		webview.setWebChromeClient(new chromeClient());
		webview.loadUrl(mUrl);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret = false;
				// This prefix check is case-sensitive, while the web checks below lowercase the
				// URL first.
				if (url.startsWith("tongshi")) {

					Uri uri = Uri.parse(url);

					AdvWebViewActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
					ret = true;

				} else if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
					view.loadUrl(url);
					ret = true;
				} else {

					// Swallow non-web schemes that no installed app can handle
					Intent sysBrowserIntent = new Intent(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					sysBrowserIntent.setData(content_url);
					// When no app resolves the intent, the load is swallowed. Otherwise the
					// resolving app is launched and the load is consumed as well.
					if (getPackageManager().resolveActivity(sysBrowserIntent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
						ret = true;
					} else {
						AdvWebViewActivity.this.startActivity(sysBrowserIntent);
						ret = true;
					}
				}

				return ret;
			}

		});

		// Sharing can be enabled only when bit 1 of the "flag" extra (default 1) is set and the
		// user's share flag is non-zero. Even then, "isNotShare" = true hides the button.
		int flag = getIntent().getIntExtra("flag", 1);
		if ((flag & ADV_FLAG_CAN_SHARE) != 0 && mShareFlag != 0) {

			setAdvRightTextView("分享", !getIntent().getBooleanExtra("isNotShare", false), new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					showRightButtonPopup(paramView);
				}
			});
		} else {
			setAdvRightTextView("分享", false, new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					showRightButtonPopup(paramView);
				}
			});
		}
	}

	/**
	 * Makes visible each menu item whose bit is set in mShareFlag; for 0x21 that gives WeChat
	 * friend and copy link. Items without a set bit keep the visibility from the menu resource.
	 */
	void showRightButtonPopup(View anchor) {
		PopupMenu popup = new PopupMenu(this, anchor);
		popup.inflate(R.menu.menu_adv_other);

		if ((mShareFlag & 1) != 0) {
			popup.getMenu().findItem(R.id.action_wechat_friend).setVisible(true);
		}

		if ((mShareFlag & 2) != 0) {
			popup.getMenu().findItem(R.id.action_wechat_moment).setVisible(true);
		}

		if ((mShareFlag & 4) != 0) {
			popup.getMenu().findItem(R.id.action_qq_friend).setVisible(true);
		}

		if ((mShareFlag & 8) != 0) {
		}

		if ((mShareFlag & 0x10) != 0) {
			popup.getMenu().findItem(R.id.action_sina_weibo).setVisible(true);
		}

		if ((mShareFlag & 0x20) != 0) {
			popup.getMenu().findItem(R.id.action_copy_url).setVisible(true);
		}

		if ((mShareFlag & 0x40) != 0) {
		}

		// Force menu icons to show via the hidden MenuBuilder API
		try {
			Class<?> clazz = Class.forName("com.android.internal.view.menu.MenuBuilder");
			Method setIconsVisibleMethod = clazz.getDeclaredMethod("setOptionalIconsVisible",
					new Class[]{Boolean.TYPE});
			setIconsVisibleMethod.setAccessible(true);

			setIconsVisibleMethod.invoke(popup.getMenu(), true);
		} catch (Exception e) {
			e.printStackTrace();

		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Known items return true, even those that do nothing; unknown ids return false
				// and are left to other handlers.
				boolean return_value = true;
				switch (item.getItemId()) {
					case R.id.action_wechat_friend:
						shareToFriends(SHARE_MEDIA.WEIXIN);
						break;

					case R.id.action_wechat_moment:
						shareToFriends(SHARE_MEDIA.WEIXIN_CIRCLE);
						break;

					case R.id.action_qq_friend:
						shareToFriends(SHARE_MEDIA.QQ);
						break;

					case R.id.action_sina_weibo:
						shareToFriends(SHARE_MEDIA.SINA);
						break;

					case R.id.action_copy_url:
						copyShareLink();
						break;

					case R.id.action_report:
						break;
					case R.id.action_delete:
						break;

					default:
						return_value = false;
						break;

				}
				return return_value;
			}
		});

		popup.show();

	}

	void copyShareLink() {
		android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);

		// Empty values fall back here (TextUtils.isEmpty); shareToFriends falls back only on null,
		// so an empty "sc" is used there as is.
		String title = mShareContentMap.get("sc");
		if (TextUtils.isEmpty(title)) {
			title = mTitle;
		}
		String url = mShareContentMap.get("su");
		if (TextUtils.isEmpty(url)) {
			url = mUrl;
		}

		LogUtils.d("title:" + title);

		LogUtils.d("url:" + url);

		String clip_text = "【同事APP】" + title + " " + url;

		clipboard.setText(clip_text);
		ToastUtil.showToast("已复制链接到剪切板");

		// Unlike the platform shares, the copy is reported at once, with no success callback.
		ShareReportRsq(CsCommon.ShareType.SHARETYPE_LINK);
	}

	void shareToFriends(SHARE_MEDIA share_media) {

		SocializeListeners.SnsPostListener mPostListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Only result code 200 is reported, mapped to the share type of the matching
				// platform.
				if (eCode == 200) {
					if (platform.equals(SHARE_MEDIA.WEIXIN)) {
						ShareReportRsq(CsCommon.ShareType.SHARETYPE_WECHAT_SESSION);
					} else if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
						ShareReportRsq(CsCommon.ShareType.SHARETYPE_WECHAT_TIMELINE);
					} else if (platform.equals(SHARE_MEDIA.QQ)) {
						ShareReportRsq(CsCommon.ShareType.SHARETYPE_QQ);
					} else if (platform.equals(SHARE_MEDIA.SINA)) {
						ShareReportRsq(CsCommon.ShareType.SHARETYPE_WEIBO);
					}
				}
				// The listener unregisters itself after each completion, success or not.
				mController.unregisterListener(this);
			}
		};

		// Last four characters, left-padded with zeros
		String phone = "";
		String sub_phone = "";
		// Walks the string from its end, keeping only the last four positions. For example,
		// "13812345678" yields "5678" and "12" yields "12", which the padding below turns into
		// "0012".
		for (int pos = phone.length() - 1; pos >= 0; pos--) {
			if (pos >= phone.length() - 4) {
				sub_phone = phone.charAt(pos) + sub_phone;
			}
		}

		while (sub_phone.length() < 4) {
			sub_phone = "0" + sub_phone;
		}

		String title = mShareContentMap.get("sc");
		String text = mShareContentMap.get("st");
		String img_url = mShareContentMap.get("si");
		String url = mShareContentMap.get("su");
		String postid = mShareContentMap.get("openid");

		if (title == null) {
			title = mTitle;
		}
		if (text == null) {
			text = mTitle;
		}

		if (postid == null) {
			postid = "";
		}

		// postid from "openid" (or "") gets the four-character suffix appended before it is passed
		// on.
		ShareManager.shareAdvToFriends(this, share_media, title, text, url, img_url, postid + sub_phone, mPostListener);
	}

	/**
	 * Tracks page title and load progress for the activity.
	 */
	class chromeClient extends WebChromeClient {

		/**
		 * Highest progress shown so far; it keeps the bar from moving backwards.
		 */
		private int lastProgress = 0;

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Stored for share text and report fallbacks when the map has no values.
			mTitle = title;
			AdvWebViewActivity.this.setTitle(title);
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			ProgressWebView pb_web_view = (ProgressWebView) view;

			// A restart at 0 sets the floor to 5, so the first value above 5 shows and advances
			// the bar.
			if (newProgress == 0) {
				lastProgress = 5;
			}

			if (newProgress == 100) {

				pb_web_view.setProgressVisibility(View.GONE);

			} else if (newProgress > lastProgress) {

				pb_web_view.setProgressVisibility(View.VISIBLE);
				pb_web_view.setProgress(newProgress);
				lastProgress = newProgress;
			} else
				pb_web_view.setProgress(lastProgress);
		}

	}

	/**
	 * Sends a share report tagged as coming from the in-app browser. Parameters are dataId, the
	 * decoded URL and the current page title. String concatenation turns a null mTitle or mUrl
	 * into "null".
	 */
	public void ShareReportRsq(CsCommon.ShareType shareType) {
		new FetchShareReportHttpTask() {

			@Override
			public void onSuccess(FetchShareReportHttpTask task) {
			}
		}.setReqType(shareType).setReqTarget(CsCommon.ShareTarget.SHARE_TARGET_IN_APP_BROWSER).setReqPostid("")
				.setReqParameter1("" + mDataId).setReqParameter2("" + mUrl).setReqParameter3("" + mTitle).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The share action item is consumed without doing anything.
		if (item.getItemId() == R.id.action_share) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		boolean ret = false;

		// Back first steps through the page history; only when none is left does the key reach the
		// activity.
		if ((keyCoder == KeyEvent.KEYCODE_BACK) && (webview.canGoBack())) {
			webview.goBack();

			ret = true;
		} else
			ret = super.onKeyDown(keyCoder, event);

		return ret;
	}

	@Override
	public void setHomeBackEnable(boolean enable) {
		if (enable) {
			mLeftButton.setVisibility(View.VISIBLE);
			mLeftTextView.setVisibility(View.GONE);
			mLeftButton.setImageResource(R.drawable.icon_topbar_back_white);

			mLeftButtonLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					scrollToFinishActivity();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (webview != null) {
			// The page is blanked and its history cleared before teardown. The view is removed
			// from its parent before destroy(), as a WebView still attached to a window should not
			// be destroyed.
			webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webview.clearHistory();

			((ViewGroup) webview.getParent()).removeView(webview);
			webview.destroy();
			// The field is nulled so onKeyDown and other later uses can't reach the destroyed
			// view.
			webview = null;
		}
		super.onDestroy();
	}

}
