/*
 * Account and system settings screen that wires taps on its rows to logout, picture, push-notice,
 * feedback, about-us, bottom-menu and version-check flows. It also offers a popup for inviting
 * friends through social platforms. onCreate must call init, initViewByIds, initView and
 * initListener in that order, because the last two use the views that initViewByIds looks up.
 * Share flags from UserInfoManager decide which invite channels appear, and each completed share
 * or link copy is reported through ShareReportRsq. Push flags from the stored user record become
 * status labels on every onResume.
 */
package com.cyroria.tongshi.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.httptask.CheckVersionHttpTask;
import com.cyroria.tongshi.httptask.FetchShareReportHttpTask;
import com.cyroria.tongshi.httptask.LogoutHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.ShareManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.PreferenceUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.milelix.tongshi.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import galbeza.client.CsCommon;

public class SettingIdAndSystemActivity extends BaseActivity {
	private View mAboutUsLayout;
	private View mFeedbackLayout;
	private View mInviteFriendsLayout;
	TextView mTvExist;
	private View mNoticeLayout;
	private TextView mPictureLayout;
	/**
	 * Social service from the share library, kept so the post listener can unregister itself once
	 * a share completes.
	 */
	private UMSocialService mController;
	/**
	 * Masked push bits from setOnOffAndRemind: mCommentFlag holds 0 or 1, mMessageFlag 0 or 2, and
	 * mHotFlag 0 or 4.
	 */
	private int mCommentFlag;
	private int mMessageFlag;
	private int mHotFlag;
	private TextView mTvOnOff;
	private TextView mTvHideRemaind;
	private TextView mTvInviteGift;
	private View mTvInviteGiftLine;
	private TextView mTvHideMenu;
	private TextView mTvCheckVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_id_system);
		init();
		initViewByIds();
		initView();
		initListener();
	}

	private void initView() {
		// An empty referral name hides both the invite-gift row and its divider line. A non-empty
		// name becomes the row's label.
		String entry_name = PreferenceUtils.getString(this, "referral_conf_name", "");
		if (!entry_name.isEmpty()) {
			mTvInviteGift.setText(entry_name);
			mTvInviteGift.setVisibility(View.VISIBLE);
			mTvInviteGiftLine.setVisibility(View.VISIBLE);
			mTvInviteGift.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The URL is read at tap time, not when the row is built. If it is empty, the
					// tap does nothing.
					String mUrl = PreferenceUtils.getString(SettingIdAndSystemActivity.this, "referral_conf_url", "");
					if (!mUrl.isEmpty()) {
						Intent intent = new Intent(SettingIdAndSystemActivity.this, AdvWebViewActivity.class);
						intent.putExtra("url", mUrl);
						intent.putExtra("isNotShare", true);
						startActivity(intent);
					}
				}
			});
		} else {
			mTvInviteGift.setVisibility(View.GONE);
			mTvInviteGiftLine.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate means the labels pick up changes made on the
		// push-notice screen when the user returns.
		setOnOffAndRemind();
	}

	private void initListener() {
		mTvExist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(SettingIdAndSystemActivity.this).setCancelable(false)
						.setTitle(getResources().getString(R.string.setting_exit))
						.setMessage(getResources().getString(R.string.setting_exit_notice))
						.setPositiveButton(getResources().getString(R.string.home_back_confirm), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The result code must be set before finish() below so that the
								// calling activity receives it.
								SettingIdAndSystemActivity.this.setResult(9901);
								PreferenceUtils.putString(TongshiApplication.getApplication(), "localAvatarPath", "");
								// The logout request is sent and forgotten: the screen finishes
								// right away without waiting for the reply, and an error only goes
								// to the base handler.
								LogoutHttpTask httpTask = new LogoutHttpTask() {
									@Override
									public void onSuccess(LogoutHttpTask task) {
									}

									@Override
									public void onError(LogoutHttpTask task, int code, String desc) {
										super.onError(task, code, desc);

									}
								};
								httpTask.execute();
								dialog.dismiss();
								finish();
							}
						}).setNegativeButton(getResources().getString(R.string.home_back_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}).show();
			}
		});

		mPictureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingIdAndSystemActivity.this, SettingPictureActivity.class);
				startActivity(intent);
			}
		});

		mNoticeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingIdAndSystemActivity.this, SettingPushNoticeActivity.class);
				// Opened with request code 8018. The status labels refresh in onResume when this
				// screen comes back.
				startActivityForResult(intent, 8018);
			}
		});

		// Share flag bits: 1 WeChat friend, 2 WeChat moments, 4 QQ, 0x10 Sina Weibo, 0x20 copy link
		int flag = UserInfoManager.getShareFlag();
		// The invite row shows if any of the five channel bits is set, which is the same as (flag
		// & 0x37) != 0. For example, flag 8 alone sets none of them, so the row is hidden.
		if ((flag & 1) != 0 || (flag & 2) != 0
				|| (flag & 4) != 0 || (flag & 0x10) != 0
				|| (flag & 0x20) != 0) {
			mInviteFriendsLayout.setVisibility(View.VISIBLE);
		} else {
			mInviteFriendsLayout.setVisibility(View.GONE);
		}

		mInviteFriendsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(SettingIdAndSystemActivity.this, v);
				popup.inflate(R.menu.menu_invite);

				// The flag is read again at tap time. Only items whose bit is set are made
				// visible; the others keep the visibility given by the menu resource.
				int flag = UserInfoManager.getShareFlag();
				if ((flag & 1) != 0) {
					popup.getMenu().findItem(R.id.action_wechat_friend).setVisible(true);
				}
				if ((flag & 2) != 0) {
					popup.getMenu().findItem(R.id.action_wechat_moment).setVisible(true);
				}
				if ((flag & 4) != 0) {
					popup.getMenu().findItem(R.id.action_qq_friend).setVisible(true);
				}
				if ((flag & 0x10) != 0) {
					popup.getMenu().findItem(R.id.action_sina_weibo).setVisible(true);
				}
				if ((flag & 0x20) != 0) {
					popup.getMenu().findItem(R.id.action_copy_url).setVisible(true);
				}

				// Reflection on the framework's internal MenuBuilder turns on icons in the popup.
				// If it fails, the stack trace is printed and the popup still shows.
				try {
					Class<?> clazz = Class.forName("com.android.internal.view.menu.MenuBuilder");
					Method m = clazz.getDeclaredMethod("setOptionalIconsVisible", boolean.class);
					m.setAccessible(true);
					m.invoke(popup.getMenu(), true);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A new listener is made for each popup. Only eCode 200 counts as success, and
				// only the four social platforms are reported here; copying the link is reported
				// in copyInviteUrl.
				final SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
						if (eCode == 200) {
							ToastUtil.showToast("邀请成功");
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
						// The listener unregisters itself whatever the result code, so repeated
						// invites do not leave stale listeners on mController.
						mController.unregisterListener(this);
					}
				};

				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						// Each social item starts a share that reports back through
						// mSnsPostListener. The copy item works locally, and any other id returns
						// false so the tap is not consumed.
						switch (item.getItemId()) {
						case R.id.action_wechat_friend:
							ShareManager.inviteFriends(SettingIdAndSystemActivity.this, SHARE_MEDIA.WEIXIN, mSnsPostListener);
							return true;
						case R.id.action_wechat_moment:
							ShareManager.inviteFriends(SettingIdAndSystemActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, mSnsPostListener);
							return true;
						case R.id.action_qq_friend:
							ShareManager.inviteFriends(SettingIdAndSystemActivity.this, SHARE_MEDIA.QQ, mSnsPostListener);
							return true;
						case R.id.action_sina_weibo:
							ShareManager.inviteFriends(SettingIdAndSystemActivity.this, SHARE_MEDIA.SINA, mSnsPostListener);
							return true;
						case R.id.action_copy_url:
							copyInviteUrl();
							return true;
						default:
							return false;
						}
					}
				});
				popup.show();
			}
		});

		mFeedbackLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingIdAndSystemActivity.this, SettingFeedbackActivity.class);
				startActivity(intent);
			}
		});

		mAboutUsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingIdAndSystemActivity.this, AboutUsActivity.class);
				startActivity(intent);
			}
		});

		mTvHideMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingIdAndSystemActivity.this, SettingBottomMenuActivity.class);
				startActivity(intent);
			}
		});

		mTvCheckVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkVersion();
			}
		});

	}

	/**
	 * This must run before initView and initListener, which dereference these fields.
	 */
	private void initViewByIds() {
		mTvExist = (TextView) findViewById(R.id.tv_exist);
		mInviteFriendsLayout = findViewById(R.id.setting_invite_friends);
		mFeedbackLayout = findViewById(R.id.setting_contact);
		mAboutUsLayout = findViewById(R.id.setting_aboutus);
		mPictureLayout = (TextView) findViewById(R.id.tv_setting_picture);
		mNoticeLayout = findViewById(R.id.tv_notice);
		mTvOnOff = (TextView) findViewById(R.id.tv_on_off);
		mTvHideRemaind = (TextView) findViewById(R.id.tv_hide_remaind);
		mTvInviteGift = (TextView) findViewById(R.id.setting_invite_gift);
		mTvInviteGiftLine = findViewById(R.id.setting_invite_gift_line);
		mTvHideMenu = (TextView) findViewById(R.id.tv_setting_menu);
		mTvCheckVersion = (TextView) findViewById(R.id.tv_check_version);
	}

	private void init() {
		setTitle(getResources().getString(R.string.setting_text_account_setting));
		setHomeBackEnable(true);
		// The same descriptor string must be used wherever this service is obtained, so that
		// listeners registered by ShareManager and unregistered here match.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	}

	public void setOnOffAndRemind() {
		// The record is looked up by the current uid cast to long, which is the key type of the
		// DAO.
		UserInfo userInfo = DatabaseManager.getUserInfoDao().load((long) UserInfoManager.getUid());
		// Push flag bits: 1 comment, 2 message, 4 hot posts
		mCommentFlag = userInfo.getPushFlag() & 1;
		mMessageFlag = userInfo.getPushFlag() & 2;
		mHotFlag = userInfo.getPushFlag() & 4;
		int flagSum = mCommentFlag | mMessageFlag | mHotFlag;
		switch (flagSum) {
		case 0:
			mTvOnOff.setText("已关闭");
			mTvHideRemaind.setText("你暂时无法收到热门帖子 新私信提醒 其他用户的回复提醒");
			mTvHideRemaind.setVisibility(View.VISIBLE);
			break;
		case 1:
			mTvOnOff.setText("部分开启");
			mTvHideRemaind.setText("你暂时无法收到热门帖子 新私信提醒");
			mTvHideRemaind.setVisibility(View.VISIBLE);
			break;
		case 2:
			mTvOnOff.setText("部分开启");
			mTvHideRemaind.setText("你暂时无法收到新评论 热门帖子提醒");
			mTvHideRemaind.setVisibility(View.VISIBLE);
			break;
		case 3:
			mTvOnOff.setText("部分开启");
			mTvHideRemaind.setText("你关闭了热门帖子提醒,暂时无法收到热门帖子提醒");
			mTvHideRemaind.setVisibility(View.VISIBLE);
			break;
		case 4:
			mTvOnOff.setText("部分开启");
			mTvHideRemaind.setText("你暂时无法收到新评论 新私信提醒");
			mTvHideRemaind.setVisibility(View.VISIBLE);
			break;
		case 5:
			mTvOnOff.setText("部分开启");
			mTvHideRemaind.setText("你关闭了私信提醒,暂时无法收到私信提醒");
			mTvHideRemaind.setVisibility(View.VISIBLE);
			break;
		case 6:
			mTvOnOff.setText("部分开启");
			mTvHideRemaind.setText("你关闭了评论提醒,暂时无法收到其他用户的回复提醒");
			mTvHideRemaind.setVisibility(View.VISIBLE);
			break;
		case 7:
			mTvOnOff.setText("已开启");
			mTvHideRemaind.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	void copyInviteUrl() {
		// This uses the legacy android.text.ClipboardManager, whose setText stores plain text.
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService("clipboard");

		String copyStr = ShareManager.getInviteText();
		clipboardManager.setText(copyStr);
		ToastUtil.showToast("已复制链接到剪切板");
		// Copying always counts as a link share and is reported right away; there is no share
		// callback here.
		ShareReportRsq(CsCommon.ShareType.SHARETYPE_LINK);
	}

	public void ShareReportRsq(CsCommon.ShareType value) {
		FetchShareReportHttpTask mFetchShareReportHttpTask = new FetchShareReportHttpTask() {

			@Override
			public void onSuccess(FetchShareReportHttpTask task) {

			}
		};
		// Reported with the invite-friend target and an empty post id, since an invite is not tied
		// to any post. The reply is ignored.
		mFetchShareReportHttpTask.setReqType(value).setReqTarget(CsCommon.ShareTarget.SHARE_TARGET_INVITE_FRIEND).setReqPostid("")
				.execute();
	}

	private void checkVersion() {
		CheckVersionHttpTask task = new CheckVersionHttpTask() {
			@Override
			public void onSuccess(CheckVersionHttpTask task) {
				String url = task.getRspDownloadUrl();
				String message = task.getRspMessage();
				// An empty message and an empty URL together mean no update. Otherwise the update
				// type picks the dialog, and any type other than 1 or 2 shows nothing.
				if (message.isEmpty() && url.isEmpty()) {
					newestDialog();
				} else {
					// 1 optional update, 2 forced update
					switch (task.getRspUpdateType()) {
					case 1:
						optionalDialog(message, url);
						break;
					case 2:
						forceDialog(message, url);
						break;
					default:
						break;
					}
				}
			}

			@Override
			public void onError(CheckVersionHttpTask task, int code, String desc) {
				super.onError(task, code, desc);
			}

		};
		task.execute();
	}

	private void optionalDialog(String msg, final String url) {
		new AlertDialog.Builder(this).setTitle("版本升级").setMessage(msg).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openSystemBrowser(url);
				dialog.dismiss();
			}
		}).show();
	}

	private void forceDialog(String msg, final String url) {
		// This dialog cannot be cancelled by back or an outside tap, and it has no negative
		// button.
		new AlertDialog.Builder(this).setTitle("版本升级").setMessage(msg).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				openSystemBrowser(url);
				// Keep the dialog open after the button click
				try {
					// Clearing the private mShowing field on the Dialog superclass makes the
					// dismiss that follows the click treat the dialog as already hidden. The
					// dialog stays up, so the button can be pressed again. On failure the stack
					// trace is printed.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(dialog, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).show();
	}

	private void newestDialog() {
		new AlertDialog.Builder(this).setTitle("版本升级").setMessage("当前已经是最新版本").setCancelable(true).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	public void openSystemBrowser(String url) {
		// Builds an ACTION_VIEW intent for the parsed URL, so the system chooses the app that
		// opens it, usually a browser.
		Intent sysBrowserIntent = new Intent();
		sysBrowserIntent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		sysBrowserIntent.setData(content_url);
		startActivity(sysBrowserIntent);
	}

}
