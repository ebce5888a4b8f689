/*
 * Activity where a user sets an avatar and a nickname, after which confirming saves them and opens
 * HomeActivity. An avatar is either picked from the album (request 8015), clipped (request 9923)
 * and uploaded with UpLoadAvatarTask, or fetched at random from the server. A typed nickname is
 * first checked locally for characters and GBK byte length, then sent to
 * JobManager.checkNicknameState; the answer comes back as a NicknameCheckResultEvent handled in
 * onEvent, since the activity registers with EventManager in onCreate. Two flags, mNicknameIsOk
 * and mAvatarIsOk, are the only inputs to setmConfirmClickable, which enables the confirm button
 * only when both are true. The static list Bimp.tempSelectBitmap carries the picked image between
 * this screen, the album and the clip screen.
 */
package com.cyroria.tongshi.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.JobTitle;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NicknameCheckResultEvent;
import com.cyroria.tongshi.httptask.GetRandAvatarHttpTask;
import com.cyroria.tongshi.httptask.GetRandNicknameHttpTask;
import com.cyroria.tongshi.httptask.ModifyUserInfoHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.JobManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.UpLoadAvatarTask;
import com.cyroria.tongshi.utils.Bimp;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.FileUtils;
import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.cyroria.tongshi.utils.PrefUtils;
import com.cyroria.tongshi.utils.PreferenceUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.views.CircleImageView;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.ImageItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 完善个人信息页面 包括选头像，填昵称 一般用于用户注册完成的
 */
public class LoginPersonalInfoActivity extends Activity implements
		EventListenerInterface,ActivityConst {
	/**
	 * 昵称输入框
	 */
	EditText mNickname;
	/**
	 * 换一个随机昵称
	 */
	TextView mRandomName;
	/**
	 * 跳转到下一页的button
	 */
	Button mConfirm;
	/**
	 * 选择工种
	 */
	TextView mSelectJob;
	/**
	 * 用户是否点进去了昵称那一栏
	 */
	boolean mNicknameClicked = false;
	/**
	 * 修改用户信息请求的标志位 true 表示已提交 false未提交
	 */
	boolean mSendingModifyRequest = false;
	/**
	 * 昵称输入时的状态提示 当前昵称是否可用
	 */
	TextView mIsnickExist;
	/**
	 * 昵称规则提示
	 */
	TextView mNicknameHint;
	/**
	 * 整个下面的昵称输入框
	 */
	View mNicknameLayout;
	/**
	 * 头像点击控件
	 */
	ImageView mAvatar;
	/**
	 * 选择工种的布局
	 */
	LinearLayout mSelectJobLayout;
	/**
	 * 昵称输入框提示说明
	 */
	TextView mNicknameExplain;

	/**
	 * 当前用户选择的公司工种
	 */
	JobTitle mJobTitle;

	/**
	 * ActionBar上的标题
	 */
	TextView mTvtitle;
	/**
	 * 放个人信息的线性布局，在老用户的情况下会隐藏
	 */
	private LinearLayout mLlPersonalContainer;

	/**
	 * 头像上传的标记符， true表示头像可用 false表示用户头像不可用
	 */
	private boolean mAvatarIsOk = false;
	/**
	 * 已上传或随机获取的头像路径
	 */
	String mAvatarPath;
	
	/**
	 * 头像上传时的加载进度
	 */
	FrameLayout fl_pb_loading;
	/**
	 * 昵称标签  初始状态下应该是 不可用
	 */
	boolean mNicknameIsOk = false;
	/**
	 * 随机头像
	 */
	TextView mRandomAvatar;
	/**
	 * Container of the random-avatar option; initView makes it visible only for users who already
	 * have a nickname.
	 */
	RelativeLayout mRlrandomAvatar;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request 8015 comes from upLoadAvatar's album pick and 9923 from the clip screen started
		// below. The album result is judged by whether Bimp.tempSelectBitmap holds an image, not
		// by resultCode.
		switch (requestCode) {
			case 8015:
				if (Bimp.tempSelectBitmap != null
						&& !Bimp.tempSelectBitmap.isEmpty()) {
						Intent intent = new Intent(LoginPersonalInfoActivity.this,
								ClipPictureActivity.class);
				startActivityForResult(intent, 9923);
				}
				break;
			case 9923:
				// Uploads only when the clip screen reports RESULT_OK; otherwise the picked image
				// stays in the shared list until the next album pick clears it.
				if(resultCode== Activity.RESULT_OK){
					uploadAvatarMethod();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Uploads the first image in the shared list. It first saves the bitmap to a file, then stores
	 * that local path in preferences. The listener then hides the loading frame, sets mAvatarIsOk,
	 * empties the shared list and recomputes the confirm button.
	 */
	private void uploadAvatarMethod(){
		if(Bimp.tempSelectBitmap != null
				&& !Bimp.tempSelectBitmap.isEmpty()){
				final ImageItem takePhoto =  Bimp.tempSelectBitmap.get(0);
			if(takePhoto!= null){
					// The current time in milliseconds is the file name, so each pick is written
					// to a new file.
					final String mlocalAvatarPath =FileUtils.saveBmToTongshi(takePhoto.getBitmap(), "" + System.currentTimeMillis());
					// The key includes the uid, so each user keeps their own local avatar path.
					PreferenceUtils.putString(this, "localAvatarPath" + UserInfoManager.getUid(), mlocalAvatarPath);
					new UpLoadAvatarTask(mlocalAvatarPath, fl_pb_loading,
							new UpLoadAvatarTask.OnUploadsuccessListener() {

								@Override
								public void onUploadStart() {
								}

								@Override
								public void onUploadFail(String error_desc,
										int error_code) {
									fl_pb_loading.setVisibility(View.GONE);
									// A failed upload clears mAvatarIsOk even if an earlier avatar
									// had succeeded, so confirm stays disabled until a new avatar
									// is set.
									mAvatarIsOk = false;
									clearImg();
									setmConfirmClickable();
									// Codes 0 and 2 share the upload-failed message and 1 means
									// the server could not be reached; any other code shows no
									// toast.
									switch (error_code) {
									case 0:
										ToastUtil.showToast("头像上传失败,请稍后重试");
										break;
									case 1:
										ToastUtil.showToast("连接服务器失败,请稍后重试");
										break;
									case 2:
										ToastUtil.showToast("头像上传失败,请稍后重试");
										break;
									default:
										break;
									}
								}

								@Override
								public void onUploadSuccess() {
								}

								@Override
								public void onUploadPicSuccess(
										String thumbfilename) {
									ToastUtil.showToast("头像上传成功");
									fl_pb_loading.setVisibility(View.GONE);
									mAvatar.setImageBitmap(takePhoto.getBitmap());
									mAvatarIsOk = true;
									// The server's thumb file name becomes the path that the
									// confirm request sends with setReqAvatar.
									mAvatarPath = thumbfilename;
									// Empties the shared list only after the bitmap has been put
									// on the avatar view.
									clearImg();
									setmConfirmClickable();
								}
							}).excute(false);
			}
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_personal_info);

		getActionBar().hide();
		// Records in preferences that registration reached this step.
		PrefUtils.putBoolean("hasRegistSuccess", true,this);

		getIntent().getBooleanExtra("isOldUser", false);
		getIntent().getBooleanExtra("isRegistting", false);

		/**
		 * 初始化 JobManager
		 */
		JobManager.init();
		// Registers for events until onDestroy; this must happen before any nickname check so that
		// its result reaches onEvent.
		EventManager.addListener(this);

		// 初始化控件
		initViewByIds();
		mTvtitle.setText("设置头像和昵称");
		// 初始化信息
		initView();

		// 下一步的button状态
		mConfirm.setBackgroundResource(R.drawable.shape_circular_button_half_blue);
		// Confirm starts disabled even when initView has already set mNicknameIsOk, because an
		// avatar is still required.
		mConfirm.setClickable(false);
		mConfirm.setEnabled(false);

		/**
		 * 头像监听
		 */
		mAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upLoadAvatar();
			}

		});
		/**
		 * 随机头像监听
		 */
		mRandomAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				randomAvatar();
			}
		});

		/**
		 * 昵称编辑监听
		 */
		mNickname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNicknameClicked = true;
			}
		});

		mNickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Reads the field rather than s and trims it, so spaces at the ends are neither
				// validated nor sent to the check.
				String inputName = mNickname.getText().toString().trim();

				if (inputName != null) {

					boolean flag = true;

					// Each character is tested on its own and the loop stops at the first failure;
					// for "ab c" the inner space sets flag to false.
					for (int i = 0; i < inputName.length(); i++) {
						char x = inputName.charAt(i);
						if (checkNameOK("" + x) == false) {
							flag = false;
							break;
						}
					}

					// 长度在4到14个字节之间且字符都合法时才向服务器检查昵称
					try {
						// In GBK a Chinese character takes 2 bytes and a letter or digit 1, so 4
						// to 14 bytes allows 2 to 7 Chinese characters or 4 to 14 letters.
						// Example: "张三" is 4 bytes and passes, while "abc" is 3 and fails.
						if (inputName.getBytes("gbk").length < 4
								|| inputName.getBytes("gbk").length > 14
								|| flag == false) {
							mIsnickExist.setVisibility(View.GONE);
							mNicknameHint.setVisibility(View.VISIBLE);
							mRandomName.setVisibility(View.VISIBLE);
							changeNickNameHint();
							mNicknameIsOk = false;
						} else {
							// Cleared before the server check so confirm stays disabled until
							// onEvent reports state 2.
							mNicknameIsOk = false;
							JobManager.checkNicknameState(inputName);
						}
						setmConfirmClickable();
					} catch (Exception e) {
						// Reached if the GBK lookup throws. The length is then measured in the
						// platform default charset, where a Chinese character can take a different
						// byte count, such as 3 in UTF-8.
						if (inputName.getBytes().length < 4
								|| inputName.getBytes().length > 14
								|| flag == false) {
							mIsnickExist.setVisibility(View.GONE);
							mNicknameHint.setVisibility(View.VISIBLE);
							mRandomName.setVisibility(View.VISIBLE);
							mNicknameIsOk = false;
							changeNickNameHint();
						} else {
							mNicknameIsOk = false;
							JobManager.checkNicknameState(inputName);
						}
						setmConfirmClickable();
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mRandomName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetRandNicknameHttpTask() {

					@Override
					public void onError(GetRandNicknameHttpTask task,
							int errCode, String errDesc) {
						super.onError(task, errCode, errDesc);
						// Codes 1 to 7 show no dialog here; any other code shows the server's
						// description.
						if (errCode > 7
								|| errCode <= 0) {
							DialogUtil dialogUtil = new DialogUtil();
							dialogUtil.ShowConfirmDialog(
									LoginPersonalInfoActivity.this, errDesc);
						}
					}

					@Override
					public void onSuccess(GetRandNicknameHttpTask task) {
						String randNickName = task.getRspNickname();
						mNickname.setText(randNickName);
						// Puts the cursor after the inserted name.
						mNickname.setSelection(randNickName.length());
						// The answer arrives later in onEvent, which accepts it only if the field
						// still holds this name.
						JobManager.checkNicknameState(randNickName);
						setmConfirmClickable();
					}
				}.execute();
			}
		});

		/**
		 * 选择工种监听
		 */
		mSelectJob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginPersonalInfoActivity.this,
						ChooseJobTypeActivity.class);
				startActivityForResult(intent, 8009);
			}
		});

		/**
		 * 修改信息button监听
		 */
		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks repeat submits. The flag is cleared on success and on any error.
				if (mSendingModifyRequest == false) {
					mSendingModifyRequest = true;
					ModifyUserInfoHttpTask task = new ModifyUserInfoHttpTask() {

						@Override
						public void onError(ModifyUserInfoHttpTask task,
								int errCode, String errDesc) {
							super.onError(task, errCode, errDesc);
							if (errCode > 7
									|| errCode <= 0) {
								DialogUtil dialogUtil = new DialogUtil();
								dialogUtil
										.ShowConfirmDialog(
												LoginPersonalInfoActivity.this,
												errDesc);

							}
							mSendingModifyRequest = false;
						}

						@Override
						public void onSuccess(ModifyUserInfoHttpTask task) {
							mSendingModifyRequest = false;
							
							// Takes nickname and avatar from the server response, not from the
							// values sent.
							UserInfoManager.setNickname(task.getRspUserInfo().getNickname());
							UserInfoManager.setAvatar(task.getRspUserInfo().getAvatar());

							
							UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
							// Stores the returned user record locally, replacing any row with the
							// same key.
							userInfoDao.insertOrReplace(task.getRspUserInfo());
							
							ToastUtil.showToast("保存成功");
							// 跳到其它页面
							Intent intent = new Intent(
									LoginPersonalInfoActivity.this,
									HomeActivity.class);
							startActivity(intent);
							// Finishes so that back from HomeActivity does not return to this
							// screen.
							finish();
						}
					};

					/**
					 * 昵称部分可见时才把昵称一起提交
					 */
					if (mNickname != null) {
						// For users who already had a nickname, initView hid this container, so
						// their request carries only the avatar.
						if (mLlPersonalContainer.getVisibility() == View.VISIBLE) {
							task.setReqNickname(mNickname.getText().toString());
						}
						// mAvatarPath is whatever the last successful upload or random fetch set.
						task.setReqAvatar(mAvatarPath)
								.setReqPushFlag(-1).execute();
					}
				}
			}
		});

	}
	
	
	
	/**
	 * Keeps random-avatar requests from overlapping; both callbacks clear it, so a failure allows
	 * another try.
	 */
	private boolean isRandomAvatar=false;
	/**
	 * 随机头像
	 */
	private void randomAvatar() {
		if(isRandomAvatar){
			return;
		}
		isRandomAvatar=true;
		new GetRandAvatarHttpTask(){
			
			@Override
			public void onError(GetRandAvatarHttpTask task, int errCode,
					String errDesc) {
				super.onError(task, errCode, errDesc);
				ToastUtil.showToast("获取头像失败");
				isRandomAvatar=false;
			}
			
			@Override
			public void onSuccess(GetRandAvatarHttpTask task) {
				// The path is relative: it is joined with CDN_BASE_URL only for display, and the
				// raw value is what confirm sends.
				mAvatarPath=task.getRspAvatar();
				// A random avatar counts as usable at once, with no upload step.
				mAvatarIsOk=true;
				isRandomAvatar=false;
				String url=TongshiApplication.CDN_BASE_URL+mAvatarPath;
				ImageLoader.getInstance().displayImage(url,mAvatar, ImageLoaderCfg.options3);
				setmConfirmClickable();
			}
			
		}.execute();
	}

	/**
	 * 上传头像
	 */
	private void upLoadAvatar() {
		// Empties any earlier selection and resets Bimp.max so the album opens with nothing
		// selected.
		if (Bimp.tempSelectBitmap != null) {
			Bimp.tempSelectBitmap.clear();
			Bimp.max = 0;
		}
		Intent intent3 = new Intent(LoginPersonalInfoActivity.this,
				AllAlbumActivity.class);
		intent3.putExtra("isfrompost", false);
		// The result is handled in onActivityResult under case 8015.
		startActivityForResult(intent3, 8015);
	}

	private void initView() {

		String companyName = UserInfoManager.getDomain().getCompanyName();
		// The button text names the user's company, taken from UserInfoManager's domain.
		mConfirm.setText("进入" + companyName + "同事社区");
		/**
		 * 对于老用户信息直接设为不可见 否则就按正常流程需要填写资料
		 */

		if (TextUtils.isEmpty(UserInfoManager.getNickname())) {
			// No stored nickname: the user must enter one, so mNicknameIsOk stays false until the
			// server accepts a name.
			mLlPersonalContainer.setVisibility(View.VISIBLE);

		} else {
			mRlrandomAvatar.setVisibility(View.VISIBLE);
			mLlPersonalContainer.setVisibility(View.GONE);
			// Existing nickname: it is treated as valid, so only an avatar is needed to enable
			// confirm.
			mNicknameIsOk = true;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViewByIds() {
		mNickname = (EditText) findViewById(R.id.et_nickname);// 昵称输入框
		mNicknameHint = (TextView) findViewById(R.id.tv_nickname_hint);// 昵称规则提示
		mRandomName = (TextView) findViewById(R.id.tv_random_name);// 换一个
		mSelectJob = (TextView) findViewById(R.id.tv_select_job);
		mNicknameLayout = findViewById(R.id.ll_nickname);
		mSelectJobLayout = (LinearLayout) findViewById(R.id.ll_select_job);
		mIsnickExist = (TextView) findViewById(R.id.tv_isnick_exist);
		mNicknameExplain = (TextView) findViewById(R.id.tv_nick_explain);
		mTvtitle = (TextView) findViewById(R.id.tv_title);
		mRandomAvatar=(TextView) findViewById(R.id.tv_random_avatar);
		
		mConfirm = (Button) findViewById(R.id.login_next);// 修改信息button
		mAvatar = (CircleImageView) findViewById(R.id.iv_personal_avatar);// 头像控件
		mLlPersonalContainer = (LinearLayout) findViewById(R.id.ll_personal_container);
		fl_pb_loading = (FrameLayout) findViewById(R.id.fl_pb_loading);
		mRlrandomAvatar=(RelativeLayout) findViewById(R.id.rl_random_avatar_container);
	}

	/**
	 * 昵称检测
	 */
	public boolean checkNameOK(String name) {
		// Accepts only CJK unified ideographs in the range 4E00 to 9FA5, ASCII letters, digits and
		// underscore. For example "张" and "_" match while "-" does not. The pattern is compiled on
		// every call, and the text watcher calls this once per character.
		Pattern p = Pattern.compile("^[\\u4E00-\\u9FA5A-Za-z0-9_]+$");
		Matcher m = p.matcher(name);
		return m.matches();
	}

	/**
	 * 修改信息完成键是否可用
	 */
	public void setmConfirmClickable() {
		 // Both flags are required; a change to either one must be followed by this call so the
		 // button matches.
		 if ((mNicknameIsOk && mAvatarIsOk )) {
			mConfirm.setBackgroundResource(R.drawable.selector_button_blue_small);
			mConfirm.setClickable(true);
			mConfirm.setEnabled(true);
		} else {
			mConfirm.setBackgroundResource(R.drawable.shape_circular_button_half_blue);
			mConfirm.setClickable(false);
			mConfirm.setEnabled(false);
		}
	}

	/**
	 * 昵称输入是否合法的提示
	 */
	private void changeNickNameHint() {
		// Gray when the nickname is valid, red otherwise; the text watcher calls this only after
		// setting the flag false, so the hint turns red there.
		if (mNicknameIsOk) {
			mNicknameHint.setTextColor(getResources().getColor(
					R.color.gray_login));
		} else {
			mNicknameHint.setTextColor(getResources().getColor(R.color.red));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nickname check results are received for the whole life of the activity, including
		// while it is paused.
		EventManager.removeListener(this);
	}

	/**
	 * 昵称输入时返回实时的 用户昵称是否合法
	 */
	public void onEvent(NicknameCheckResultEvent event) {
		String nickname = mNickname.getText().toString().trim();
		// A result counts only if it matches the current field text, so answers for text typed
		// earlier are ignored. The comparison is against the trimmed text, as sent to the check.
		if (TextUtils.equals(nickname, event.nickname)) {

			// State 3 means the name is taken, 4 that it is not allowed and 2 that it is free. Any
			// other state leaves mNicknameIsOk unchanged but still refreshes the button and hint.
			if (event.state == 3) {
				// 存在昵称
				mIsnickExist.setText("此昵称已被占用");
				mIsnickExist.setTextColor(getResources().getColor(R.color.red));
				Drawable drawable = getResources().getDrawable(
						R.drawable.setnick_wrong);
				// setCompoundDrawables draws using the drawable's own bounds, so they are set to
				// its minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mIsnickExist.setCompoundDrawables(drawable, null, null, null);
				mIsnickExist.setVisibility(View.VISIBLE);
				mNicknameHint.setVisibility(View.VISIBLE);
				mRandomName.setVisibility(View.VISIBLE);
				mNicknameIsOk = false;
			} else if (event.state == 4) {
				mIsnickExist.setText("此昵称不可用");
				mIsnickExist.setTextColor(getResources().getColor(R.color.red));
				Drawable drawable = getResources().getDrawable(
						R.drawable.setnick_wrong);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mIsnickExist.setCompoundDrawables(drawable, null, null, null);
				mIsnickExist.setVisibility(View.VISIBLE);
				mNicknameHint.setVisibility(View.VISIBLE);
				mRandomName.setVisibility(View.VISIBLE);
				mNicknameIsOk = false;
			} else if (event.state == 2) {
				// For a free name the text is cleared and only the check icon is shown.
				mIsnickExist.setText("");
				Drawable drawable = getResources().getDrawable(
						R.drawable.setnick_right);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mIsnickExist.setCompoundDrawables(drawable, null, null, null);
				mIsnickExist.setVisibility(View.VISIBLE);
				mNicknameIsOk = true;
			}
			setmConfirmClickable();
			changeNickNameHint();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the superclass, so Activity's own key
		// handling, including back, does not run.
		return false;
	}

	/**
	 * Resets each item's selected mark, then empties the shared list and Bimp.max. Both upload
	 * callbacks call it, so the next album pick starts empty.
	 */
	public void clearImg() {
		for (ImageItem item : Bimp.tempSelectBitmap) {
			item.setSelected(0);
		}
		Bimp.tempSelectBitmap.clear();
		Bimp.max = 0;
	}
	
}
