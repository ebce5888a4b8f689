/*
 * Starts the app and sends the user to the first screen that fits their stored state. onCreate
 * reports the push registration id, then redirectTo picks the next screen from the stored uid and
 * domain. Only when a uid and a nonzero domain id are stored and the domain state is 2 does it run
 * the logo animation, whose end calls login(). login() posts a login request, stores the domain,
 * token, uid, open groups and user rows on success, and routes by title, nickname and avatar. The
 * trytime counter is shared across repeated login() calls to space out retries.
 */
package com.cyroria.tongshi.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroria.tongshi.entity.OpenGroup;
import com.cyroria.tongshi.entity.OpenGroupDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.GetDomainVerifyRecordHttpTask;
import com.cyroria.tongshi.httptask.LoginHttpTask;
import com.cyroria.tongshi.httptask.ReportPushTokenHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.JobManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.CheckNetWorkUtils;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.FileUtils;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.PrefUtils;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.DomainVerifyRecord;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginStartActivity extends Activity {
	TranslateAnimation transAnim;
	AlphaAnimation alphaAnim;
	AnimationSet animationSet;
	/**
	 * How many delayed retries are already scheduled for codes 8 and 3: 0 retries after 3000 ms, 1
	 * retries after 6000 ms, and any other value resets to 0 and shows ShowConfirmDialog.
	 */
	private int trytime = 0;// 请求计数


	/**
	 * Loaded from preferences in onCreate before redirectTo runs, so startAnimation gets the
	 * stored value; when true the name/group row is faded in after the logo animation.
	 */
	private boolean hasRegistSuccess = false;

	/**
	 * Routes on local state after calling UserInfoManager.getOldUserInfo(). A domain state other
	 * than 0 or 2 goes to LoginChooseActivity. Otherwise, with a uid, a zero domain id opens
	 * ChooseCompanyActivity if a phone number is stored and LoginChooseActivity if not. A nonzero
	 * domain id animates and logs in for state 2, or only shows a toast for state 0. Without a
	 * uid, a stored login email leads to GetVerifyCodeActivity.
	 */
	private void redirectTo() {
		Log.e("userid==",UserInfoManager.getUid() + "");
		UserInfoManager.getOldUserInfo();
		Log.e("domainstate",UserInfoManager.getDomain().getState() + "");
		// Example: state 1 goes straight to LoginChooseActivity, while states 0 and 2 fall through
		// to the uid checks below.
		if (UserInfoManager.getDomain().getState() != 0
				&& UserInfoManager.getDomain().getState() != 2) {
			Intent intent = new Intent(this, LoginChooseActivity.class);
			startActivity(intent);
			finish();
		} else {
            if (UserInfoManager.getUid() != 0) {
                if (UserInfoManager.getDomain().getDomainId() == 0) {
                    Intent intent;
                    if (!TextUtils.isEmpty(UserInfoManager.getPhoneNum())) {
                        intent = new Intent(this, ChooseCompanyActivity.class);
                    } else if (!TextUtils.isEmpty(UserInfoManager.getPhoneNum()) && UserInfoManager.getCurUserInfo().getIsSlave()){
                        intent = new Intent(this, LoginChooseActivity.class);
                    } else {
                        intent = new Intent(this, LoginChooseActivity.class);
                    }
                    startActivity(intent);
                } else {
                    if (UserInfoManager.getDomain().getState() == 2) {
                        startAnimation(UserInfoManager.getDomain().getGroupName() + " 同事社区", hasRegistSuccess);
                    } else {
                        Toast.makeText(this, "社区已关闭，停止注册", 1).show();
                    }
                }
			} else {
				if (!TextUtils.isEmpty(UserInfoManager.getLoginEmail())) {
					Intent intent = new Intent(this, GetVerifyCodeActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(this, LoginChooseActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	/**
	 * Non-cancelable dialog shown after the third failed attempt. Retry calls login() with trytime
	 * already reset to 0, so the 3 s and 6 s retries can run again. Exit finishes this activity.
	 */
	private void ShowConfirmDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setCancelable(false)
				.setTitle("提示").setMessage(msg);

		builder.setNegativeButton("重试", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				login();
				dialog.dismiss();
			}
		});

		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
				dialog.dismiss();
			}
		});

		builder.show();
	}

	/**
	 * Each call builds a new request with rand key "1" and an empty company code, so calling
	 * login() again is how every retry is made.
	 */
	private void login() {
		new LoginHttpTask() {
			public void onError(LoginHttpTask task, int code, String desc) {
				super.onError(task, code, desc);
				DialogUtil dialogUtil = new DialogUtil();
				// Any non-positive code shows the server description through DialogUtil. For
				// -5033, a positive-button handler is also set on that same DialogUtil; it clears
				// stored user data and returns to LoginChooseActivity.
				if (code <= 0)
					dialogUtil.ShowConfirmDialog(LoginStartActivity.this, desc);

				if (code == -5033) {
					dialogUtil
							.setPositiveButtonClicked(new DialogUtil.OnPositiveButtonClicked() {

								@Override
								public void OnPositiveButtonClicked() {
									UserInfoManager.clearData();
									Intent intent = new Intent(
											LoginStartActivity.this,
											LoginChooseActivity.class);
									startActivity(intent);
									LoginStartActivity.this.finish();
								}
							});
				}

				Log.e("denglu", trytime + "");
				// Codes 8 and 3 back off: the first failure retries after 3000 ms and the second
				// after 6000 ms. The third resets trytime and shows ShowConfirmDialog, using the
				// server text when a network is connected and a no-connection message otherwise.
				if (code == 8
						|| code == 3) {
					if (0 == trytime) {
						trytime++;
						new UIThreadTask() {
							@Override
							public void run() {
								login();
							}
						}.postDelayed(3000);
					} else if (1 == trytime) {
						trytime++;
						new UIThreadTask() {
							@Override
							public void run() {
								login();
							}
						}.postDelayed(6000);
					} else {
						trytime = 0;
						if (CheckNetWorkUtils.isNetworkConnected()) {
							ShowConfirmDialog(desc);
						} else {
							ShowConfirmDialog("系统无法连接到服务器，请检查你的网络并稍后重试");
						}
					}
				}
			}

			// A missing or zero domain id hands off to getRecord and finishes this screen without
			// storing the login data. Otherwise the domain, access token and uid are saved before
			// the user is routed.
			public void onSuccess(LoginHttpTask task) {
                Log.e("domainid==",(task.getRspDomain() == null ? 0 : task.getRspDomain().getDomainId())+"");
                UserInfo userInfo = task.getRspUserInfo();
				if (task.getRspDomain() == null
						|| task.getRspDomain().getDomainId() == 0) {
					getRecord(userInfo);// 用户域名为零，进入域名获取
					finish();
				} else {
                    UserInfoManager.setDomain(task.getRspDomain());
					UserInfoManager.setAccessToken(task.getRspAtk());
					UserInfoManager.setUid(task.getRspUid());

					// Only the first open group becomes the current group id and name. The stored
					// table is cleared and refilled with the whole list, so groups absent from the
					// response are removed. A null or empty list leaves the stored groups
					// untouched.
					List<OpenGroup> openGroups = task.getRspOpendGroups();
					if (openGroups != null && !openGroups.isEmpty()) {
						UserInfoManager.setOpenGroupid(openGroups.get(0).getGroupId());
                        UserInfoManager.setOpenGroupName(openGroups.get(0).getGroupName());
						OpenGroupDao openGroupDao = DatabaseManager
								.getOpenGroupDao();
						openGroupDao.deleteAll();
						openGroupDao.insertOrReplaceInTx(openGroups);
					}

					// 保存到数据库
					UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
					// If the DAO is null, neither the user nor the associated account is written.
					if (userInfoDao != null) {
						userInfoDao.insertOrReplace(userInfo);
					}

					ArrayList<UserInfo> rspAssAccounts = task.getRspAssAccounts();


					// Holds the logged-in uid and, when present, the first associated account's
					// uid as strings, e.g. {"12", "34"}. Any further associated accounts are
					// neither stored nor added.
					Set<String> uidSet = new HashSet<String>();
					uidSet.add("" + userInfo.getUid());
					if (rspAssAccounts != null && !rspAssAccounts.isEmpty()) {
						UserInfo assocaiatedUser = rspAssAccounts.get(0);
						uidSet.add("" + assocaiatedUser.getUid());
						if (userInfoDao != null) {
							userInfoDao.insertOrReplace(assocaiatedUser);
						}
					}

					UserInfoManager.setsUidSet(uidSet);


					// A non-empty title with no nickname opens LoginPersonalInfoActivity with
					// noNickName=true. A nickname plus an avatar stores openid, nickname and
					// avatar and opens HomeActivity. A nickname without an avatar stores the
					// nickname and opens LoginPersonalInfoActivity without the flag. An empty
					// title opens ChooseStationActivity.
					if (userInfo != null) {
						if (!TextUtils.isEmpty(userInfo.getTitleName())) {
							if (TextUtils.isEmpty(userInfo.getNickname())) {
								Intent intent = new Intent(
										LoginStartActivity.this,
										LoginPersonalInfoActivity.class);
								if (TextUtils.isEmpty(userInfo.getNickname())) {
									intent.putExtra("noNickName", true);
								} else {
									intent.putExtra("noNickName", false);
								}
								startActivity(intent);
								finish();
							} else if (!TextUtils.isEmpty(userInfo.getNickname())
									&& !TextUtils.isEmpty(userInfo.getAvatar())) {
								UserInfoManager.setOpenid(userInfo.getOpenId());
								UserInfoManager.setNickname(userInfo
										.getNickname());
								UserInfoManager.setAvatar(userInfo.getAvatar());

								Intent intent = new Intent(
										LoginStartActivity.this,
										HomeActivity.class);
                                // Copies deep-link data from the intent that launched this
                                // activity into the HomeActivity intent.
                                isShowPost(getIntent(),intent);

                                startActivity(intent);
								finish();
							} else if (!TextUtils.isEmpty(userInfo
									.getNickname())
									&& TextUtils.isEmpty(userInfo.getAvatar())) {
								UserInfoManager.setNickname(userInfo
										.getNickname());
								Intent intent = new Intent(
										LoginStartActivity.this,
										LoginPersonalInfoActivity.class);
								startActivity(intent);
								finish();
							}
						} else {
							Intent intent = new Intent(LoginStartActivity.this,
									ChooseStationActivity.class);
							startActivity(intent);
							finish();
						}
					}
				}
			}
		}.setReqRandKey("1").setReqCompanyCode("").execute();
	}

    /**
     * 判断推送地址
     *
     * @param getIntent
     * @param ginintent
     */
    private void isShowPost(Intent getIntent, Intent ginintent) {
        // Handles only ACTION_VIEW intents whose data URI has a host and a non-empty path. Slashes
        // are stripped, so "/post/" becomes "post", and the result is always passed as the "path"
        // extra.
        String action = getIntent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String path = uri.getPath();
                if (path != null) {
                    path = path.replace("/", "");
                }
                String query = uri.getQuery();
                String host = uri.getHost();
                if (host != null && !TextUtils.isEmpty(host)) {
                    if (path != null && !TextUtils.isEmpty(path)) {
                        ginintent.putExtra("path", path);
                        if (TextUtils.equals(path, "post")) {


                            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(query)) {

                                ginintent.putExtra("path", path);
                                String param0 = uri.getQueryParameter("param0");
                                String timestamp = uri.getQueryParameter("timestamp");
                                // Extra post data is added only after these checks pass: param0 is
                                // non-empty, timestamp has at least 4 characters, and param0 is
                                // valid Base64 that decodes to at least 4 characters.
                                if (TextUtils.isEmpty(param0) || timestamp == null || timestamp.length() < 4) {
                                    return;
                                }

                                byte[] bstr;
                                try {
                                    bstr = Base64.decode(param0, Base64.DEFAULT);
                                } catch (IllegalArgumentException e) {
                                    return;
                                }
                                String decode = new String(bstr);
                                if (decode.length() < 4) {
                                    return;
                                }
                                // The decoded text is split into a post id and a 4-character
                                // check. Example: "56781234" gives post id "5678" and check
                                // "1234", which must equal the last four characters of timestamp
                                // "991234".
                                String sub_time = decode.substring(decode.length() - 4, decode.length());
                                String sub_postId = decode.substring(0, decode.length() - 4);
                                String strategy = uri.getQueryParameter("param1");
                                String groupId = uri.getQueryParameter("param2");
                                String sub_stamptime = timestamp.substring(timestamp.length() - 4, timestamp.length());

                                // The expected token is the MD5 from FileUtils.getMD5 of param0,
                                // param1, param2 and timestamp joined in that order. A missing
                                // param1 or param2 joins as the text "null".
                                String myToken = param0 + strategy + groupId + timestamp;
                                String token = uri.getQueryParameter("token");

                                String md5 = FileUtils.getMD5(myToken);

                                LogUtils.d("isShowPost","isShowPost: "+"sub_time"+sub_time);
                                LogUtils.d("isShowPost", "isShowPost: "+"sub_stamptime"+sub_stamptime);
                                LogUtils.d("isShowPost", "isShowPost: "+"myToken"+md5);
                                LogUtils.d("isShowPost", "isShowPost: "+"token"+token);

                                // postid, strategy and groupId are added only when both the
                                // 4-character check and the token match; otherwise only the path
                                // extra is passed.
                                if (TextUtils.equals(sub_stamptime, sub_time) && TextUtils.equals(md5, token)) {
                                    ginintent.putExtra("postid", sub_postId);
                                    ginintent.putExtra("strategy", strategy);
                                    ginintent.putExtra("groupId", groupId);
                                    return;

                                }


                            }
                        } else {
                            // Paths other than "post" carry only the path extra.
                            ginintent.putExtra("path", path);

                        }


                    }
                }

            }
        }
    }

    /**
     * Used when login returns no domain. With a stored record id, the verification record is
     * fetched. State 1 opens GetVerifyCodeActivity, and states 3 and 6 choose by verifymethod: 4
     * opens ShowPicActivity, 8 opens ChooseBuildingActivity, 2 opens GetVerifyCodeActivity. Any
     * other state or method opens nothing. A failed fetch opens LoginChooseActivity. With no
     * record id, a stored phone number leads to LoginChooseActivity when userInfo.getIsSlave() is
     * true and ChooseCompanyActivity otherwise, while no phone number leads to
     * LoginChooseActivity.
     */
    public void getRecord(final UserInfo userInfo) {
		int recordId = UserInfoManager.getRecordid();
		if (recordId != 0) {
			new GetDomainVerifyRecordHttpTask() {
				public void onError(GetDomainVerifyRecordHttpTask task,
						int error, String desc) {
					super.onError(task, error, desc);
					Intent intent = new Intent(LoginStartActivity.this,
							LoginChooseActivity.class);
					startActivity(intent);
				}

				public void onSuccess(GetDomainVerifyRecordHttpTask task) {
					DomainVerifyRecord record = task.getRecord();
					switch (record.state) {
					case 1: {
						Intent it = new Intent(LoginStartActivity.this,
								GetVerifyCodeActivity.class);
						it.putExtra("fromStartActivity", true);
						startActivity(it);
					}
						break;
					case 3:
					case 6:{
						//state = 3 和 state = 6 时处理相同
						if (record.verifymethod == 4) {
							Intent it = new Intent(LoginStartActivity.this,
									ShowPicActivity.class);
							it.putExtra("fromStartActivity", true);
							startActivity(it);
						} else if (record.verifymethod == 8) {
							Intent it = new Intent(LoginStartActivity.this,
									ChooseBuildingActivity.class);
							it.putExtra("fromStartActivity", true);
							startActivity(it);
						} else if (record.verifymethod == 2) {
							Intent it = new Intent(LoginStartActivity.this,
									GetVerifyCodeActivity.class);
							it.putExtra("fromStartActivity", true);
							startActivity(it);
						}
					}
						break;
					}
				}
			}.setRecordid(recordId).execute();
		} else {
			if (!TextUtils.isEmpty(UserInfoManager.getPhoneNum())) {
				if (userInfo.getIsSlave()) {
					Intent intent = new Intent(LoginStartActivity.this,
							LoginChooseActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(LoginStartActivity.this,
							ChooseCompanyActivity.class);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(LoginStartActivity.this,
						LoginChooseActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Order matters: hasRegistSuccess must be loaded before redirectTo, which may pass it to
	 * startAnimation. The update check and push enabling run first, and the registration id is
	 * reported only when it is non-empty.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 统计app启动时间
		PushAgent.getInstance(this).onAppStart();

		setContentView(R.layout.activity_start);
		getActionBar().hide();

		hasRegistSuccess = PrefUtils.getBoolean(
				"hasRegistSuccess", false, this);
		// 检测升级信息
		UmengUpdateAgent.update(this); // 友盟检测升级
		UmengUpdateAgent.setUpdateCheckConfig(false);

		// 注册消息推送
		final PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		String deviceToken = UmengRegistrar.getRegistrationId(this);
		// The report's result is not used; the success callback is empty and no onError is
		// overridden here.
		if (TextUtils.isEmpty(deviceToken) == false) {
			new ReportPushTokenHttpTask() {
				public void onSuccess(ReportPushTokenHttpTask task) {

				}
			}.setPushToken(deviceToken).execute();
		}
		redirectTo();
	}

	/**
	 * Sets the group label only when domain is non-null. The logo then runs an 800 ms fade from
	 * half to full opacity together with a 600 ms upward move of 60% of its own height, and both
	 * effects stay after they end. login() starts only in onAnimationEnd, so the request waits for
	 * the animation. JobManager.init runs at once, without waiting.
	 */
	public void startAnimation(String domain, final boolean hasRegistSuccess) {
		final ImageView ivLogo = (ImageView) findViewById(R.id.iv_logo);
		final TextView view = (TextView) findViewById(R.id.tv_name);
		final TextView tvGroup = (TextView) findViewById(R.id.tv_group);
		final LinearLayout llNameGroup = (LinearLayout) findViewById(R.id.ll_name_group);

		if (domain != null) {
			tvGroup.setText(domain);
		}
		animationSet = new AnimationSet(true);
		alphaAnim = new AlphaAnimation(0.5f, 1f);
		alphaAnim.setFillAfter(true);
		alphaAnim.setDuration(800);
		animationSet.addAnimation(alphaAnim);

		transAnim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, // fromXType
				0.0f, // fromXVlaue
				Animation.RELATIVE_TO_SELF, // toXType
				0.0f, // toXValue
				Animation.RELATIVE_TO_SELF, // fromYType
				0.0f, // fromYValue
				Animation.RELATIVE_TO_SELF, // toYType
				-0.6f);

		transAnim.setFillAfter(true);
		transAnim.setDuration(600);

		animationSet.addAnimation(transAnim);
		animationSet.setFillAfter(true);

		ivLogo.startAnimation(animationSet);

		animationSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation paramAnimation) {
				login();
				// When true, the name/group row is made visible and faded in from transparent over
				// 200 ms.
				if (hasRegistSuccess) {

					llNameGroup.setVisibility(View.VISIBLE);// 显示
					alphaAnim = new AlphaAnimation(0.0f, 1.0f);
					alphaAnim.setFillAfter(true); // 指定动画结束后保持动画结束时的效果（状态）
					alphaAnim.setDuration(200); // 指定动画播放的持续时间
					llNameGroup.setAnimation(alphaAnim); // 设置动画

				}
			}

			public void onAnimationRepeat(Animation paramAnimation) {

			}

			public void onAnimationStart(Animation paramAnimation) {
			}
		});

		// 初始化作业管理器
		JobManager.init();
	}

	/**
	 * Back ends the whole process with System.exit(0). Other keys return false without calling
	 * super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.exit(0);
			return true;
		} else
			return false;
	}

	/**
	 * Returning false keeps the options menu from being shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Ends the "StartActivity" analytics page that onResume starts.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("StartActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("StartActivity");
		MobclickAgent.onResume(this);
	}
}
