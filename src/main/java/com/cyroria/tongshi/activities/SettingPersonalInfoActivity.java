/*
 * Personal info screen that shows the nickname, job title, company and bound phone number read
 * from UserInfoManager. Edits happen in child screens started for a result, and onActivityResult
 * refreshes the matching view, using the returned JobTitle or re-reading UserInfoManager. The
 * boolean extra "isMaster" decides whether the phone-number and company rows are shown and
 * clickable. The company row confirms leaving the company through ChangeCompanyHttpTask, then
 * returns 9909 to the caller.
 */
package com.cyroria.tongshi.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroria.tongshi.entity.JobTitle;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.ChangeCompanyHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.JobManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.R;

public class SettingPersonalInfoActivity extends BaseActivity {
	TextView mNickname;
	TextView mNicknameHint;
	TextView mRandomName;
	View mNicknameLayout;
	View mSelectJobLayout;
	View mBackLayout;
    TextView mSelectJob;
	TextView mDomain;
	View mLlCompany;
	RelativeLayout mRlIdNumber;//id
	TextView mTvId;//我的标题
	TextView mTvNumber;//号码
	TextView mTvRemaind;//未绑定
	TextView mTvTitleCompany;//所在公司标题
	private LinearLayout mHideContainer;//隐藏不是管理员不能看到的东西
	private boolean mIsMaster;//是不是管理员
	JobTitle mJobTitle;


	/**
	 * Request codes match the listeners below: 8009 is the job picker, 9917 the nickname editor
	 * and 8019 the number change screen; 8020 is not started anywhere in this class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 8009:
				// Reads the JobTitle stored under "mjob" and only displays its type name; nothing
				// is saved here.
				if (null != data) {
					mJobTitle = (JobTitle) data
							.getSerializableExtra("mjob");
					if (null!=mJobTitle){
						mSelectJob.setText(mJobTitle.getTypeName());
					}
                }


				break;
			case 8020:
				// Passes 9909 up and closes, the same code the leave-company success path sends.
				if (resultCode==9909){
					setResult(9909);
					finish();
				}
				break;
			case 9917:
				// Re-reads the nickname from UserInfoManager instead of intent data, and updates
				// the view only when the text differs.
				if (!TextUtils.equals(mNickname.getText().toString(), UserInfoManager.getNickname())) {
					mNickname.setText(UserInfoManager.getNickname());
				}
				break;
		}
		// Checked after the switch, so any child that returns 9908 refreshes the number; the
		// reminder view's visibility is not changed here.
		if (resultCode==9908){
			mTvNumber.setText(UserInfoManager.getPhoneNum());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_personal_info);
		// The order matters: init must set mIsMaster before initDatas and initListener branch on
		// it, and initViewByIds must run before any view is touched.
		init();
        initViewByIds();
		initDatas();
        initListener();
		JobManager.init();
	}
	private void initListener() {
		mNicknameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(SettingPersonalInfoActivity.this,
							SettingChangeNameActivity.class);
					startActivityForResult(intent,9917);
			}
		});
		mNickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(SettingPersonalInfoActivity.this,
							SettingChangeNameActivity.class);
					startActivityForResult(intent,9917);
			}
		});


		mSelectJobLayout.setOnClickListener(new View.OnClickListener() {
			//选择职位
			@Override
			public void onClick(View v) {
					// Runs JobManager.init again before each opening of the job picker, besides
					// the call at the end of onCreate.
					JobManager.init();
					Intent intent = new Intent(SettingPersonalInfoActivity.this,
							ChooseJobTypeActivity.class);
					startActivityForResult(intent,8009);
			}
		});
		if (mIsMaster) {
			mRlIdNumber.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SettingPersonalInfoActivity.this, ChangeNumberActivity.class);
					startActivityForResult(intent,8019);
				}
			});
		}else {
			// For non-masters the row is hidden and made unclickable; the colour changes apply to
			// views that are already hidden.
			mRlIdNumber.setVisibility(View.GONE);
			mRlIdNumber.setClickable(false);
			mTvId.setTextColor(getResources().getColor(R.color.v150_app_point_textcolor_small_gary));
			mTvNumber.setTextColor(getResources().getColor(R.color.v150_app_point_textcolor_small_gary));
		}

		if (mIsMaster) {
			mLlCompany.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the group name from UserInfoManager.getDomain() at click time for both
					// the message and the title.
					String msg = "退出" + UserInfoManager.getDomain().getGroupName() + "后，你将需要重新验证身份才能进入公司。退出后，昵称、私信等个人信息仍将保留";
					new AlertDialog.Builder(SettingPersonalInfoActivity.this)
							.setCancelable(false)
							.setTitle("确认退出" + UserInfoManager.getDomain().getGroupName() + "？")
							.setMessage(msg)
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// onSuccess sets 9909 and finishes; the dialog is dismissed
									// right after execute, without waiting for the task to finish.
									new ChangeCompanyHttpTask() {
										@Override
										public void onSuccess(ChangeCompanyHttpTask task) {
											SettingPersonalInfoActivity.this.setResult(9909);
											SettingPersonalInfoActivity.this.finish();
										}
									}.execute();
									dialog.dismiss();
								}
							}).show();
				}
			});
		} else {
			mLlCompany.setVisibility(View.GONE);
			mLlCompany.setClickable(false);
			mTvTitleCompany.setTextColor(getResources().getColor(R.color.v150_app_point_textcolor_nickname_gary));
			mDomain.setTextColor(getResources().getColor(R.color.v150_app_point_textcolor_nickname_gary));
		}
	}

	private void initDatas() {

		setRightButtonOrTextViewEnable(false);
		String nickname = UserInfoManager.getNickname();
		mNickname.setText(nickname);
		mNickname.setCursorVisible(false);

        // Shown as returned, with no empty check, unlike the phone number below.
        String jobName = UserInfoManager.getJobtitleName();

			mSelectJob.setText(jobName);

		mDomain.setText(UserInfoManager.getDomain().getGroupName());
		// An empty or null phone number shows "未绑定" and makes the reminder view visible; otherwise
		// the number is shown and the reminder is hidden.
		if (!TextUtils.isEmpty(UserInfoManager.getPhoneNum())){
			mTvNumber.setText(UserInfoManager.getPhoneNum());
			mTvRemaind.setVisibility(View.GONE);
		}else {
			mTvNumber.setText("未绑定");
			mTvRemaind.setVisibility(View.VISIBLE);
		}
		if (!mIsMaster){
			mHideContainer.setVisibility(View.GONE);
		}
	}

	private void init() {
		setTitle("个人信息");
		setHomeBackEnable(true);
		// Defaults to false when the extra is missing, so only callers that pass true get the
		// number and company rows.
		mIsMaster = getIntent().getBooleanExtra("isMaster",false);
	}

	private void initViewByIds() {
		mNickname = (TextView) findViewById(R.id.et_nickname);
		mNicknameHint = (TextView) findViewById(R.id.tv_nickname_hint);
		mRandomName = (TextView) findViewById(R.id.tv_random_name);

		mNicknameLayout = findViewById(R.id.ll_nickname);

		mSelectJobLayout = findViewById(R.id.ll_select_job);
		mBackLayout = findViewById(R.id.left_btn_ly);

        mSelectJob = (TextView) findViewById(R.id.tv_select_job);
		mDomain = (TextView) findViewById(R.id.tv_select_job2);
		mLlCompany = findViewById(R.id.ll_select_company);//前面是公司那里可以退出
		mTvNumber = (TextView) findViewById(R.id.tv_number);//number
		mTvRemaind = (TextView) findViewById(R.id.tv_remaind);
		mTvId = (TextView) findViewById(R.id.tv_id);
		mRlIdNumber = (RelativeLayout) findViewById(R.id.rl_id_number);
		mTvTitleCompany = (TextView) findViewById(R.id.tv_company_title);
		mHideContainer = (LinearLayout) findViewById(R.id.need_hide_container);

    }

    /**
     * Loads the current user's row by uid and replaces its title name only when str is non-empty,
     * then writes the row back; nothing happens when no row exists.
     */
    public void changeUserInfo(String str) {
        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
        UserInfo userInfo = userInfoDao.load((long) UserInfoManager.getUid());
        if (userInfo != null) {
            if (!TextUtils.isEmpty(str)) {
                userInfo.setTitleName(str);
            }
            userInfoDao.insertOrReplace(userInfo);
        }
    }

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

}
