/*
 * Lets the user pick or type a job title of two to four characters and save it to their profile.
 * The known titles are loaded once from the server, falling back to the local JobManager cache,
 * and shown as tappable tags. Typing or tapping a tag sets mJobTitle (a known title) or leaves it
 * null (a custom title), and the text watcher enables the confirm button. Confirm runs a
 * title-name check first, then the profile update. On success it stores the title locally, updates
 * the user row and moves on to LoginPersonalInfoActivity; mSendingModifyRequest keeps the two
 * requests from overlapping.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroria.tongshi.entity.JobTitle;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.FetchJobTitleHttpTask;
import com.cyroria.tongshi.httptask.ModifyUserInfoHttpTask;
import com.cyroria.tongshi.httptask.TitleNameCheckHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.JobManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.InputMethodUtils;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.views.FlowLayout;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChooseStationActivity extends BaseActivity {

	private ImageView btnBack;

	/** 请输入对应岗位 */
	private EditText mEtJobName;
	/** 岗位容器 */
	private RelativeLayout mJobContainer;
	/** 获取的所有职位 */
	private List<JobTitle> mJobDatas;
	/** 输入框中输入的职位 */
	private JobTitle mInputJobTitle;
	/** 选中的职位 */
	private JobTitle mJobTitle;
	/** 输入框中输入的职位名 */
	private String mStrJobName;
	/**
	 * Set on confirm and cleared on every error callback and on final success, so repeated taps
	 * cannot start a second check/modify chain.
	 */
	private boolean mSendingModifyRequest = false;

	private ArrayAdapter<String> mArrayAdapter;
	/** 确定按钮 */
	private Button mConfirm;
	/** 标志职位输入是否正确 */
	private boolean mJobIsOk = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_station);
		getActionBar().hide();
		// JobManager must be ready before initData, because the fetch callbacks fall back to
		// JobManager.getAll().
		JobManager.init();
		initViewByIds();
		// initData runs before initEvent and initJob because refreshFromServer(true) creates the
		// empty mJobDatas that the text watcher and initJob iterate. initJob therefore first
		// renders no tags, and renders again when the fetch returns.
		initData();
		initEvent();
		initJob();
	}

	/**
	 * 根据id查找控件
	 */
	private void initViewByIds() {
		btnBack = (ImageView) findViewById(R.id.btn_back);
		mEtJobName = (EditText) findViewById(R.id.et_station_name);
		mJobContainer = (RelativeLayout) findViewById(R.id.flowlayout_container);
		mConfirm = (Button) findViewById(R.id.btn_confirm);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		refreshFromServer(true);

	}

	// 屏蔽所有按键，包括返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is not called, so the Activity's default back handling never runs; the back arrow
		// is also hidden in initEvent, leaving confirm as the only way forward.
		return false;
	}

	/**
	 * 初始化EditText
	 * 
	 * 输入完整的工作岗位
	 */
	private void initEvent() {

		btnBack.setVisibility(View.INVISIBLE);
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed here, while the watcher stores it untrimmed, so the name
				// sent to the server has no surrounding spaces.
				mStrJobName = mEtJobName.getText().toString().trim();
				if (!mSendingModifyRequest) {
					mSendingModifyRequest = true;

					TitleNameCheckHttpTask task = new TitleNameCheckHttpTask() {
						@Override
						public void onSuccess(TitleNameCheckHttpTask task) {
							submitModify(task.getRspTitleName());

						}

						@Override
						public void onError(TitleNameCheckHttpTask task, int Code, String Desc) {

							super.onError(task, Code, Desc);

							// A dialog is shown only for codes outside 1..7; for those codes only
							// super.onError handles the error.
							if (Code > 7 || Code <= 0) {

								DialogUtil dialogUtil = new DialogUtil();

								dialogUtil.ShowConfirmDialog(ChooseStationActivity.this, Desc);
							}
							mSendingModifyRequest = false;

						}

					};

					// The check is sent only for non-blank text; submitModify is reached only
					// through its onSuccess.
					if (null != mStrJobName && !TextUtils.isEmpty(mStrJobName)) {
						task.setReqTitleName(mStrJobName).execute();
					}

				}
			}
		});

		mEtJobName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mStrJobName = s.toString();
				// 职位是否为空
				// 职位是否低于2或者大于4个字符
				boolean isEmpty = TextUtils.isEmpty(mStrJobName);
				// Valid lengths are 2 to 4 characters inclusive: "ab" passes, "abcde" (5) and "a"
				// (1) set isLess.
				boolean isLess = mStrJobName.length() > 4 | mStrJobName.length() < 2;
				// 校验职位中是否含有中文、英文、数字以外的字符
				char c;
				boolean isCn = false;
				if (!TextUtils.isEmpty(mStrJobName)) {
					
					for (int i = 0; i < mStrJobName.length(); i++) {
						c = mStrJobName.charAt(i);
						// Each character is tested on its own against checkNameChinese, so "a-b"
						// fails on '-' while "工程师" passes.
						if (!checkNameChinese(c + "")) {
							isCn = true;
							break;
						}
					}
				}
				// 职位信息不合格
				if (isEmpty || isLess || isCn) {
					ToastUtil.showToast("请输入2-4个字(中文、英文、数字)");
					mJobIsOk = false;
				} else {
					mJobIsOk = true;
				}
				// 输入的岗位是否在预定的岗位里。
				boolean jobNameIsExist = false;
				// The whole list is scanned, so if several entries share the name, the last one
				// becomes mJobTitle.
				for (int i = 0; i < mJobDatas.size(); i++) {
					if (TextUtils.equals(mStrJobName, mJobDatas.get(i).getTypeName())) {
						jobNameIsExist = true;
						mJobTitle = mJobDatas.get(i);
					}
				}

				// 输入的岗位不在预定的信息里，则转让的岗位为自定义岗位
				if (!jobNameIsExist) {
					mInputJobTitle = new JobTitle();
					mInputJobTitle.setTypeName(mStrJobName);
					// A name not among the fetched titles becomes a custom title with type 9, and
					// mJobTitle is cleared so submitModify sends the server-checked name instead.
					mInputJobTitle.setType(new Long(9));
					mJobTitle = null;

				}

				setConfirm();
			}
		});

	}

	/**
	 * 提交修改的内容,获取职位类型和职位名称
	 * 
	 * @param rspTitleName 服务端校验后返回的职位名
	 */
	private void submitModify(final String rspTitleName) {

		ModifyUserInfoHttpTask task = new ModifyUserInfoHttpTask() {
			@Override
			public void onSuccess(ModifyUserInfoHttpTask task) {
				mSendingModifyRequest = false;
				UserInfoManager.setJobtitleName(task.getReqTitleName());

				UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
				int uid = UserInfoManager.getUid();

				
				// The cached user row is rewritten only when the DAO exists, a uid is known and
				// the response carries user info. The row is built with just uid, nickname and
				// title name.
				if (userInfoDao != null && uid != 0 && task.getRspUserInfo() != null) {

					UserInfo user = new UserInfo();
					user.setUid(Long.valueOf(uid));
					user.setNickname(task.getRspUserInfo().getNickname());
					user.setTitleName(task.getRspUserInfo().getTitleName());
					userInfoDao.update(user);

				}

				ToastUtil.showToast("保存成功");

				Intent intent = new Intent(ChooseStationActivity.this, LoginPersonalInfoActivity.class);
				startActivity(intent);

				finish();
			}

			@Override
			public void onError(ModifyUserInfoHttpTask task, int Code, String Desc) {
				super.onError(task, Code, Desc);
				if (Code > 7 || Code <= 0) {
					DialogUtil dialogUtil = new DialogUtil();
					dialogUtil.ShowConfirmDialog(ChooseStationActivity.this, Desc);
				}
				mSendingModifyRequest = false;
			}
		};

		if (null != mStrJobName && !TextUtils.isEmpty(mStrJobName)) {

			// 如果是从已存在职位中选择则设置type和职位，如果是输入则设置职位类型为9，且输入值为职位
			if (mJobTitle != null) {
				// A known title is sent with its own type and name, and the server-returned name
				// is ignored.
				task.setReqType(mJobTitle.getType().intValue());
				task.setReqTitleName(mJobTitle.getTypeName());
			} else {
				task.setReqTitleName(rspTitleName);
				task.setReqType(9);

			}

			// The request is sent with push flag -1, and only for a non-empty name, matching the
			// guard in the confirm handler.
			task.setReqPushFlag(-1).execute();
		}

	}

	/**
	 * Background, clickability and enabled state are switched together, so an invalid name both
	 * looks disabled and ignores taps.
	 */
	private void setConfirm() {
		if (mJobIsOk) {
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
	 * 初始化职位标签
	 */
	private void initJob() {
		FlowLayout fl = new FlowLayout(this);
		// Clearing the container first keeps repeated calls from stacking FlowLayouts; a new
		// FlowLayout is built on every call.
		mJobContainer.removeAllViews();
		for (int i = 0; i < mJobDatas.size(); i++) {
			final String data = mJobDatas.get(i).getTypeName();

			TextView tv = new TextView(this);

			tv.setText(data);
			tv.setTextColor(Color.GRAY);
			tv.setGravity(Gravity.CENTER);

			int padding = ScreenUtils.dpToPxInt(this, 5);
			// Tags get 5dp vertical and 15dp horizontal padding.
			tv.setPadding(padding * 3, padding, padding * 3, padding);
			GradientDrawable normalBg = new GradientDrawable();
			normalBg.setCornerRadius(10);
			normalBg.setStroke(ScreenUtils.dpToPxInt(this, 0.5f), Color.parseColor("#FFacacac"));
			normalBg.setColor(Color.parseColor("#00000000"));
			GradientDrawable pressedBg = new GradientDrawable();
			pressedBg.setColor(Color.DKGRAY);
			pressedBg.setCornerRadius(10);

			StateListDrawable selectorBg = new StateListDrawable();
			selectorBg.addState(new int[] { android.R.attr.state_pressed }, pressedBg);
			// The empty state set matches everything, so it must come after the pressed entry;
			// StateListDrawable uses the first match.
			selectorBg.addState(new int[] {}, normalBg);
			tv.setBackgroundDrawable(selectorBg);
			tv.setClickable(true);

			fl.addView(tv);

			final int finalI = i;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// setText fires the text watcher, which validates the name and enables
					// confirm. The assignment after it then pins mJobTitle to the tapped entry.
					mEtJobName.setText(data);
					mEtJobName.setSelection(data.length());
					mJobTitle = mJobDatas.get(finalI);
					InputMethodUtils.hideSoftInput(ChooseStationActivity.this, mEtJobName);
				}
			});
		}

		mJobContainer.addView(fl);
	}

	// 检验是否只含中文、英文字母和数字.
	public boolean checkNameChinese(String name) {
		// The {0,} quantifier means an empty string also matches; callers pass one character at a
		// time.
		Pattern p = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5]{0,}$");
		Matcher m = p.matcher(name);
		return m.matches();
	}

	/**
	 * 从服务端刷新职位信息
	 * 
	 * @param reload
	 */
	private void refreshFromServer(final boolean reload) {
		final boolean isReload = reload;

		// A reload empties the list and resets the stored timestamp to 0, so the request asks for
		// titles since time 0.
		if (isReload) {
			if (mJobDatas == null) {
				mJobDatas = new ArrayList<JobTitle>();
			}
			mJobDatas.clear();
			UserInfoManager.setJobTitleTimestamp(0);
		}

		int domainId = UserInfoManager.getDomain().getDomainId().intValue();
		FetchJobTitleHttpTask task = new FetchJobTitleHttpTask() {
			@Override
			public void onSuccess(FetchJobTitleHttpTask task) {
				mJobDatas = task.getRspJobs();
				LogUtils.d("mJobDatas-->" + (mJobDatas == null ? 0 : mJobDatas.size()));
				// An empty or null response is replaced by the cached titles from JobManager.
				if (mJobDatas == null || mJobDatas.isEmpty()) {
					mJobDatas = JobManager.getAll();
				}

				ArrayList<JobTitle> deleteList = new ArrayList<JobTitle>();

				// Titles in the deleted state are collected first and removed afterwards, so the
				// list is not changed while it is being iterated.
				for (JobTitle jobTitle : mJobDatas) {
					if (jobTitle.getState() == JobTitle.TITLE_STATE_DELETE) {
						// 删除的岗位列表
						deleteList.add(jobTitle);
					}
				}
				if (deleteList != null && deleteList.size() > 0) {
					mJobDatas.removeAll(deleteList);
				}

				// The database update gets the response list and timestamp from the task, so the
				// next fetch can use that timestamp as its last fetch time.
				JobManager.updateToDatabase(task.getRspTimestamp(), task.getRspJobs());

				initJob();
			}

			@Override
			public void onError(FetchJobTitleHttpTask task, int errorCode, String errorMessage) {
				super.onError(task, errorCode, errorMessage);

				ToastUtil.showToast("获取职位信息失败");

				// On failure the cache is used only if nothing is loaded yet; after a reload the
				// list is empty, so the cache is always used then.
				if (mJobDatas == null || mJobDatas.isEmpty()) {
					mJobDatas = JobManager.getAll();
				}
				initJob();
			}
		};
		task.setReqDomainId(domainId).setReqLastFetchTime(UserInfoManager.getJobTitleTimestamp()).execute();
	}
}
