/*
 * Shows the user's master and secondary identities side by side, marks which one is current, and
 * lets the user edit the current one, switch to the other, or register a secondary one when none
 * exists. Tapping the non-current row goes through showTips, a confirm dialog and
 * changeCurrentUserInfo. On success its HTTP task stores the returned account in the database and
 * in UserInfoManager, redraws both rows and fires a NewMessagesEvent. The activity registers with
 * EventManager in onCreate and unregisters in onDestroy, so a SetSecondaryEvent can fill the
 * secondary row while the screen is alive. currentUserinfo, masterUserinfo and secondaryUserinfo
 * are the shared state that the click handlers compare by uid.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NewMessagesEvent;
import com.cyroria.tongshi.event.SetSecondaryEvent;
import com.cyroria.tongshi.httptask.SwitchAccountHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.MailManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.PreferenceUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.views.CircleImageView;
import com.milelix.tongshi.R;

public class SettingUserInfoList extends BaseActivity implements EventListenerInterface {

	private LinearLayout masterItem, secondaryItem;
	private CircleImageView masterCivAvatar, secondaryCivAvatar;
	private ImageView masterIvSelected, secondaryIvSelected;
	private TextView masterTvNickname, masterEditor, secondaryEditor, secondaryTvNickname;

	/**
	 * Account that was active when the screen opened; it is reread from UserInfoManager after a
	 * successful switch, so later taps compare against the new account.
	 */
	private UserInfo currentUserinfo;
	private UserInfo masterUserinfo;
	/**
	 * Null until a secondary identity exists; the secondary row's click handler uses that null to
	 * start registration instead of switching.
	 */
	private UserInfo secondaryUserinfo;
	private DialogUtil mDialogUtil;
    private FrameLayout rl_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_list);
		init();

		// 事件监听
		EventManager.addListener(this);
	}
	/**
	 * Views must be looked up before initDatas runs, because initDatas calls refreshUi, which
	 * writes to those views.
	 */
	private void init() {
		initViewByIds();
		initDatas();
		initListener();
	}
	/**
	 * 方法描述：事件监听
	 */
	private void initListener() {
		masterItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 当前appuser是否是masterUser
				if (currentUserinfo.getUid().equals(masterUserinfo.getUid())) {
					enterPersonalInfo(true);
				} else {
					showTips(masterUserinfo);
				}
			}
		});

		masterEditor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterPersonalInfo(true);
			}
		});

		secondaryItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果没有备用身份先登记备用身份
				if (null == secondaryUserinfo) {
					registerSecondaryUserInfo();
				} else {
					if (currentUserinfo.getUid().equals(secondaryUserinfo.getUid())) {
						enterPersonalInfo(false);
					} else {
						showTips(secondaryUserinfo);
					}
				}
			}
		});

		secondaryEditor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterPersonalInfo(false);
			}
		});
	}


	/**
	 * 方法描述：弹出切换账号确认框
	 */
	private void showTips(final UserInfo userInfo) {
		// Only a positive click is handled; the loading overlay is shown after confirmation so
		// that it covers the screen while the switch request runs.
		mDialogUtil.ShowChooseDialog(SettingUserInfoList.this, "是否切换到"+"\""+userInfo.getNickname()+"\""+"的账号？");
		mDialogUtil.setPositiveButtonClicked(new DialogUtil.OnPositiveButtonClicked() {
			@Override
			public void OnPositiveButtonClicked() {
                rl_loading.setVisibility(View.VISIBLE);
				changeCurrentUserInfo(userInfo);
			}
		});
	}

	/**
	 * 方法描述：切换当前账号
	 */
	private void changeCurrentUserInfo(final UserInfo userInfo) {
        SwitchAccountHttpTask task = new SwitchAccountHttpTask() {
            @Override
            public void onError(SwitchAccountHttpTask task, int errorCode, String desc) {
                // On failure the overlay is hidden and a toast is shown, and the current account
                // and both rows stay as they were.
                super.onError(task, errorCode, desc);
                ToastUtil.showToast("用户切换失败,请稍候重试");
                rl_loading.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(SwitchAccountHttpTask task) {
                // Rows are redrawn first with the target account, marking it selected before
                // UserInfoManager itself is updated.
                refreshUi(userInfo);
                /**清除用户本地头像路径**/
                PreferenceUtils.putString(SettingUserInfoList.this,
                        "localAvatarPath" + UserInfoManager.getUid(), "");
                //插入用户数据库
                UserInfo rspUserInfo = task.getRspUserInfo();
                UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                // The database write is skipped when the DAO is unavailable, but UserInfoManager
                // is still updated from the response.
                if (userInfoDao != null)
                    userInfoDao.insertOrReplace(rspUserInfo);
                UserInfoManager.setUid(rspUserInfo.getUid().intValue());
                UserInfoManager.setOpenid(rspUserInfo.getOpenId());
                UserInfoManager.setNickname(rspUserInfo.getNickname());
                UserInfoManager.setJobtitleName(rspUserInfo.getTitleName());
                UserInfoManager.setAvatar(rspUserInfo.getAvatar());
                UserInfoManager.setAccessToken(rspUserInfo.getAccessToken());

                // Tells the caller that the account changed, so it can reload its own data.
                setResult(RESULT_OK);
                // 发送新消息事件
                NewMessagesEvent event = new NewMessagesEvent();
                // taskId is a static field, so the value is set on the class and shared by every
                // NewMessagesEvent rather than carried by this instance.
                NewMessagesEvent.taskId = 4;
                EventManager.fire(event);
                currentUserinfo=UserInfoManager.getCurUserInfo();
                rl_loading.setVisibility(View.GONE);
                MailManager.refreshFriend();
            }
        };
        // The target uid is unboxed to int for the request; the response, not userInfo, becomes
        // the new current account.
        task.setReqTargetUid(userInfo.getUid().intValue()).execute();
    }

	/**
	 * 方法描述：刷新UI
	 */
	private void refreshUi(UserInfo userInfo) {
		setMasterView();
		setSecondaryView();
		// Any uid other than the master's is treated as the secondary identity, so only one of the
		// two rows shows its editor and check mark.
		if(userInfo.getUid().equals(masterUserinfo.getUid())) { // 如果当前用户为主身份
			secondaryEditor.setVisibility(View.GONE);
			secondaryIvSelected.setVisibility(View.GONE);
			masterEditor.setVisibility(View.VISIBLE);
			masterIvSelected.setVisibility(View.VISIBLE);
		} else { // 如果当前用户为备用身份
			secondaryEditor.setVisibility(View.VISIBLE);
			secondaryIvSelected.setVisibility(View.VISIBLE);
			masterEditor.setVisibility(View.GONE);
			masterIvSelected.setVisibility(View.GONE);
		}
	}

	private void registerSecondaryUserInfo() {
		Intent intent = new Intent(this, SecondaryChooseStationActivity.class);
		startActivityForResult(intent, 9924);
	}

	/**
	 * 方法描述：进入个人信息页面
	 */
	private void enterPersonalInfo(boolean isMaster) {
		Intent intent = new Intent(this, SettingPersonalInfoActivity.class);
		// isMaster tells the info page which identity to edit: the master row passes true and the
		// secondary row passes false.
		intent.putExtra("isMaster", isMaster);
		startActivityForResult(intent, 8008);
	}

	/**
	 * 方法描述：初始化数据
	 */
	private void initDatas() {
		setHomeBackEnable(true);
		setTitle(getResources().getString(R.string.setting_personal_details));

		mDialogUtil=new DialogUtil();

		currentUserinfo = UserInfoManager.getCurUserInfo();
        masterUserinfo=UserInfoManager.getMaster();
        // Without a master record nothing is drawn and secondaryUserinfo stays null.
        if (masterUserinfo==null){
            LogUtils.e("masterUserinfo is null");
        }else {
            secondaryUserinfo = UserInfoManager.getSlaver();
            refreshUi(currentUserinfo);
        }
    }
	/**
	 * 方法描述：设置备用Userinfo的相关信息
	 */
	private void setSecondaryView() {
		// With no secondary identity, the row keeps whatever the layout shows by default.
		if (null != secondaryUserinfo) {
			UIUtils.setAvatarImage(secondaryUserinfo.getUid(), secondaryCivAvatar);
			UIUtils.setNickName(secondaryUserinfo, secondaryTvNickname);
		}
	}

	/**
	 * 方法描述：设置主身份Userinfo的相关信息
	 */
	private void setMasterView() {
		UIUtils.setAvatarImage(masterUserinfo.getUid(), masterCivAvatar);
		UIUtils.setNickName(masterUserinfo, masterTvNickname);
	}

	private void initViewByIds() {
		masterCivAvatar =(CircleImageView) findViewById(R.id.master_civ_avatar);
		masterIvSelected =(ImageView) findViewById(R.id.master_iv_selected);
		masterTvNickname =(TextView) findViewById(R.id.master_tv_nickname);

		secondaryCivAvatar =(CircleImageView) findViewById(R.id.secondary_civ_avatar);
		secondaryIvSelected =(ImageView) findViewById(R.id.secondary_iv_selected);
		secondaryTvNickname =(TextView) findViewById(R.id.secondary_tv_nickname);

		masterItem =(LinearLayout) findViewById(R.id.master_item);
		secondaryItem =(LinearLayout) findViewById(R.id.secondary_item);
		masterEditor =(TextView) findViewById(R.id.master_tv_editor);
		secondaryEditor =(TextView) findViewById(R.id.secondary_tv_editor);
        rl_loading=(FrameLayout) findViewById(R.id.fl_loading);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addListener in onCreate and takes this activity off the manager's listeners.
		EventManager.removeListener(this);
	}

	/**
	 * 方法描述：更新设置页面备用身份
	 */
	public void onEvent(SetSecondaryEvent event) {
		// Replaces the secondary identity, so later taps on its row switch or edit instead of
		// registering; the selection marks are left untouched.
		secondaryUserinfo=event.mInfo;
		UIUtils.setAvatarImage(secondaryUserinfo.getUid(), secondaryCivAvatar);
		UIUtils.setNickName(secondaryUserinfo, secondaryTvNickname);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 8008: {
				// Rows are redrawn after any return from the info page, since the nickname or
				// avatar may have been edited there; currentUserinfo itself is not reread.
				refreshUi(currentUserinfo);
				// A 9909 result from the info page is passed up unchanged, and this screen closes
				// too.
				if (resultCode == 9909) {
					setResult(9909);
					finish();
				}
				break;
			}
		}
	}
}
