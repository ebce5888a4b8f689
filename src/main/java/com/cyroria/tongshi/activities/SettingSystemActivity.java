/*
 * Settings screen that opens the personal-info, picture, feedback and about pages, invites friends
 * through Umeng social sharing, and logs out. Tapping invite shows a popup menu of four share
 * targets. Each choice passes a newly built completion listener to ShareManager.inviteFriends, and
 * a successful share is reported to the server through ShareReportRsq. Logging out asks for
 * confirmation, sets a result code for the calling activity, starts LogoutHttpTask and closes the
 * screen without waiting for the reply.
 */
package com.cyroria.tongshi.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyroria.tongshi.httptask.FetchShareReportHttpTask;
import com.cyroria.tongshi.httptask.LogoutHttpTask;
import com.cyroria.tongshi.manager.ShareManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.lang.reflect.Method;

import galbeza.client.CsCommon;

public class SettingSystemActivity extends BaseActivity {
    View mExitLayout, mFeedbackLayout, mInviteFriendsLayout, mAboutUsLayout;
    TextView mNicknameLayout, mPictureLayout;
    /**
     * The invite completion listener detaches itself from this service once its share finishes.
     */
    private UMSocialService mController;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting_system);
		setTitle("设置");
		setHomeBackEnable(true);
		//获取友盟实例
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		//取得各layout实例
		mInviteFriendsLayout = findViewById(R.id.setting_invite_friends);
		mFeedbackLayout = findViewById(R.id.setting_contact);
		mAboutUsLayout = findViewById(R.id.setting_aboutus);
		mExitLayout = findViewById(R.id.setting_exit);
		mNicknameLayout = (TextView) findViewById(R.id.tv_setting_nickname);
		mPictureLayout = (TextView) findViewById(R.id.tv_setting_picture);
		UserInfoManager.getNickname();
		mNicknameLayout.setText("个人信息");

		//点击layout事件
		mNicknameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(SettingSystemActivity.this, SettingPersonalInfoActivity.class);
				startActivity(intent);
			}
		});

		mPictureLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(SettingSystemActivity.this, SettingPictureActivity.class);
				startActivity(intent);
			}
		});


        mInviteFriendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup and a new listener are built on every tap, and the popup is anchored
                // to the tapped row.
                PopupMenu popup = new PopupMenu(SettingSystemActivity.this,v);
                popup.inflate(R.menu.menu_invite);
				//使菜单相应项显示图标
                try {
                    // setOptionalIconsVisible belongs to an internal platform class, so it is
                    // looked up by name and made accessible. Any failure is only logged, and the
                    // menu still shows, just without icons.
                    Class<?> clazz = Class.forName("com.android.internal.view.menu.MenuBuilder");
					Method m = clazz.getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    //MenuBuilder实现Menu接口，创建菜单时，传进来的menu其实就是MenuBuilder对象(java的多态特征)
                    m.invoke(popup.getMenu(), true);
                } catch (Exception e) {
					e.printStackTrace();
                }

                // Called when a share finishes; only code 200 counts as a successful invite.
                SocializeListeners.SnsPostListener listener = new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity entity) {
                        if (eCode == 200) {
                            showToastLong("邀请成功");
                            // Maps the Umeng platform to the server's share type. A platform other
                            // than these four still gets the toast but sends no report.
                            if(share_media.equals(SHARE_MEDIA.WEIXIN)) {
                                ShareReportRsq(CsCommon.ShareType.SHARETYPE_WECHAT_SESSION);
                            }
                            else if(share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                ShareReportRsq(CsCommon.ShareType.SHARETYPE_WECHAT_TIMELINE);
                            }
                            else if(share_media.equals(SHARE_MEDIA.QQ)) {
                                ShareReportRsq(CsCommon.ShareType.SHARETYPE_QQ);
                            }
                            else if(share_media.equals(SHARE_MEDIA.SINA)) {
                                ShareReportRsq(CsCommon.ShareType.SHARETYPE_WEIBO);
                            }
                        }
                        // Runs on every completion, success or not, so a finished listener does
                        // not stay attached to the shared service for the next invite.
                        mController.unregisterListener(this);
                    }
                };



                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each known item starts the share on its platform and returns true to
                        // consume the click; any other id returns false.
                        switch (item.getItemId()) {
                            case R.id.action_wechat_friend:
                                ShareManager.inviteFriends(SettingSystemActivity.this,SHARE_MEDIA.WEIXIN,listener);
                                return true;
                            case R.id.action_wechat_moment:
                                ShareManager.inviteFriends(SettingSystemActivity.this,SHARE_MEDIA.WEIXIN_CIRCLE,listener);
                                return true;
                            case R.id.action_qq_friend:
                                ShareManager.inviteFriends(SettingSystemActivity.this,SHARE_MEDIA.QQ,listener);
                                return true;
                            case R.id.action_sina_weibo:
                                ShareManager.inviteFriends(SettingSystemActivity.this,SHARE_MEDIA.SINA,listener);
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
                Intent intent = new Intent(SettingSystemActivity.this, SettingFeedbackActivity.class);
                startActivity(intent);
            }
        });

        mExitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// The dialog cannot be dismissed by back or an outside touch, so the user must
				// pick one of the two buttons.
				new AlertDialog.Builder(SettingSystemActivity.this).setCancelable(false)
						.setTitle(getResources().getString(R.string.setting_exit))
						.setMessage(getResources().getString(R.string.setting_exit_notice))
						.setPositiveButton(getResources().getString(R.string.home_back_confirm),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The result code is set before finish() because a result
										// set after finishing is not delivered to the starting
										// activity.
										setResult(9901);
										// The logout request runs without being awaited: the
										// screen finishes right away, onSuccess does nothing, and
										// onError only hands the error to the base task.
										new LogoutHttpTask(){
											@Override
											public void onSuccess(LogoutHttpTask task) {
											}
											@Override
											public void onError(LogoutHttpTask task, int code, String permanentDesc){
												super.onError(task,code,permanentDesc);
											}
										}.execute();
										dialog.dismiss();
										finish();
									}
								})
						.setNegativeButton(getResources().getString(R.string.home_back_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
						.show();
            }
        });

        mAboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent (SettingSystemActivity.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });

	}
    //分享上报
    public void ShareReportRsq(CsCommon.ShareType type) {
        // Reports the share to the server with the given platform type, a fixed invite-friend
        // target and an empty post id. The success reply is ignored.
        new FetchShareReportHttpTask()
        {
            @Override
            public void onSuccess(FetchShareReportHttpTask task) {
            }
        }
                .setReqType(type)
                .setReqTarget(CsCommon.ShareTarget.SHARE_TARGET_INVITE_FRIEND)
                .setReqPostid("")
                .execute();
    }
}
