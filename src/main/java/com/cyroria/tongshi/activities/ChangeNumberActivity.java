/*
 * Lets the user bind a phone number, or replace the one held by UserInfoManager, by requesting an
 * SMS code and then submitting it. onCreate picks the mode from whether a stored number exists;
 * the mode sets the title and whether the current number is shown. Two text watchers copy the
 * fields into number and verfiyCode and switch the send link and bind button on or off. Sending
 * starts a countdown on the link and requests a code. Binding submits number and code, and on
 * success stores the number and finishes with a result.
 */
package com.cyroria.tongshi.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyroria.tongshi.httptask.BindPhoneNumberHttpTask;
import com.cyroria.tongshi.httptask.GetSmsVerifyCodeHttpTask;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.InputMethodUtils;
import com.cyroria.tongshi.utils.TimeCountUtil;
import com.cyroria.tongshi.utils.TimeCountUtil.OnTimeFinished;
import com.cyroria.tongshi.utils.ToastUtil;
import com.milelix.tongshi.R;

public class ChangeNumberActivity extends BaseActivity implements OnClickListener{

	TextView tvExplain;
	TextView tvOldNumber;
	TextView tvSendVerify;
	EditText etNewPhoneNum;
	EditText etLoginVerifyCode;
	String number;
	String verfiyCode;
	Button btnBind;
	/**
	 * True when no number is stored yet; initData reads it to hide the explanation and
	 * current-number views.
	 */
	boolean firstBind = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_num);
		
		// An empty or null stored number means binding for the first time, otherwise changing an
		// existing number.
		if (!TextUtils.isEmpty(UserInfoManager.getPhoneNum())) {
			firstBind = false;
			setTitle("更换手机号");
		} else {
			firstBind = true;
			setTitle("绑定手机号");
		}
		
		// initViews must run first, because initEvent and initData use the views it looks up.
		initViews();
		initEvent();
		initData();
	}

	private void initViews() {
		tvExplain = (TextView) findViewById(R.id.tv_explain);
		tvOldNumber = (TextView) findViewById(R.id.tv_old_number);
		tvSendVerify = (TextView) findViewById(R.id.tv_send_verify);
		etNewPhoneNum = (EditText) findViewById(R.id.new_phone_num);
		etLoginVerifyCode = (EditText) findViewById(R.id.login_verify_code);
		btnBind=(Button) findViewById(R.id.btn_bind);
	}

	private void initEvent() {
		setHomeBackEnable(true);
		
		tvSendVerify.setOnClickListener(this);
		btnBind.setOnClickListener(this);
		//按返回键隐藏键盘
		
		
		setHomeBackEnable(true, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (InputMethodUtils.isShowSoftInput(ChangeNumberActivity.this))
					InputMethodUtils.hideSoftInput(ChangeNumberActivity.this,
						etNewPhoneNum);
					
				scrollToFinishActivity();
			}
		});
	}

	private void initData() {
		// Set even on first bind, where the text is then hidden by the branch below.
		tvOldNumber.setText("当前手机号码："+UserInfoManager.getPhoneNum());
		if (firstBind) {
			tvExplain.setVisibility(View.INVISIBLE);
			tvOldNumber.setVisibility(View.INVISIBLE);
		} else{
			tvExplain.setVisibility(View.VISIBLE);
			tvOldNumber.setVisibility(View.VISIBLE);
		}
		
		etNewPhoneNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				number = etNewPhoneNum.getText().toString().trim();
				// The bind button needs both lengths, so a number edit can also enable it, for
				// example when a 6-character code was typed first.
				setBtnClickable(btnBind, verfiyCode != null && verfiyCode.length() == 6 && number.length() == 11);
				// Exactly 11 characters enables the send link; for example, 10 digits leaves it
				// disabled in black and 12 turns the text red.
				if (number.length() == 11) {
					setTvClickable(tvSendVerify, true);
					etNewPhoneNum.setTextColor(Color.BLACK);
				} else if (number.length() > 11) {
					etNewPhoneNum.setTextColor(Color.RED);
					setTvClickable(tvSendVerify, false);
				} else if (number.length() <= 11) {
					etNewPhoneNum.setTextColor(Color.BLACK);
					setTvClickable(tvSendVerify, false);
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
		etLoginVerifyCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// verfiyCode stays null until this field is first edited, which the number
				// watcher's null check relies on.
				verfiyCode = etLoginVerifyCode.getText().toString().trim();
				// Binding needs a 6-character code and an 11-character number. The number field's
				// watcher applies the same check, so editing either field updates the button.
				if (verfiyCode.length() == 6 && number != null && number.length() == 11) {
					setBtnClickable(btnBind,true);
				} else {
					setBtnClickable(btnBind,false);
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
	}

	/**
	 * Enabled links are drawn blue, disabled ones gray, so colour matches clickability.
	 */
	private void setTvClickable(TextView view, boolean flag) {
		if (flag) {
			view.setClickable(true);
			view.setEnabled(true);
			view.setTextColor(getResources().getColor(R.color.blue_login));
		} else {
			view.setClickable(false);
			view.setEnabled(false);
			view.setTextColor(getResources().getColor(R.color.gray_login));
		}
	}

	/**
	 * Swaps the background drawable to show the enabled or disabled state.
	 */
	private void setBtnClickable(Button view, boolean flag) {
		if (flag) {
			view.setClickable(true);
			view.setEnabled(true);
			view.setBackgroundResource(R.drawable.shape_circular_button_blue);
		} else {
			view.setClickable(false);
			view.setEnabled(false);
			view.setBackgroundResource(R.drawable.shape_circular_button_half_blue);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_send_verify:
			sendVerify();
			break;
		case R.id.btn_bind:
			checkVerify();
			break;
		}
	}
	
	

	public void sendVerify() {
		etLoginVerifyCode.requestFocus();
		// Re-sending to the stored number is refused with a toast, and neither countdown nor
		// request starts.
		if(number.equals(UserInfoManager.getPhoneNum())){
			ToastUtil.showToast("输入的号码与已绑定的号码一致");
		}else{
		// The listener below restores the link's text, colour and clickability when the countdown
		// ends.
		TimeCountUtil timeCountUtil = new TimeCountUtil(ChangeNumberActivity.this, 60000, 60, tvSendVerify, 1);
			timeCountUtil.start();
			timeCountUtil.setTimeFinishListener(new OnTimeFinished() {
				
				@Override
				public void OnTimeFinished() {
					
					tvSendVerify.setText("发送验证码");
					tvSendVerify.setTextColor(getResources().getColor(R.color.blue_login));
					tvSendVerify.setClickable(true);
					tvSendVerify.setEnabled(true);
				}
			});
		// The request runs whether or not the countdown listener has fired, with the number as it
		// stood at click time.
		new GetSmsVerifyCodeHttpTask() {

			@Override
			public void onError(GetSmsVerifyCodeHttpTask t, int errorType,
					String errorString) {
				super.onError(t, errorType, errorString);
				ToastUtil.showToast("请求错误");
			}

			@Override
			public void onSuccess(GetSmsVerifyCodeHttpTask t) {
				ToastUtil.showToast("验证码已发送");
			}
		}.setPhoneNumber(number).execute();
		}
	}
	
	public void checkVerify() {
		// number and verfiyCode are read when the task is built, not when it completes.
		new BindPhoneNumberHttpTask() {
			@Override
			public void onError(BindPhoneNumberHttpTask t, int errorType,
					String errorString) {
				super.onError(t, errorType, errorString);
				ToastUtil.showToast("验证错误");
			}
			
			@Override
			public void onSuccess(BindPhoneNumberHttpTask t) {
				// The stored number is updated only after the server accepts the code.
				UserInfoManager.setPhoneNum(number);
				ToastUtil.showToast("绑定成功");
				// The caller receives result code 9908 before the activity finishes.
				ChangeNumberActivity.this.setResult(9908);
				finish();
			}
		}.setPhoneNumber(number).setCode(verfiyCode).execute();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard is opened on each resume and hidden in onPause, so it does not outlive the
		// screen.
		showInputMethod();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		hideInputMethod();
	}
	
	private void showInputMethod() {
		// Focus goes to the number field so typed input lands there.
		etNewPhoneNum.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etNewPhoneNum, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	private void hideInputMethod() {
		InputMethodManager  imm = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Uses the number field's window token, which belongs to this activity's window.
		imm.hideSoftInputFromWindow(etNewPhoneNum.getWindowToken(), 0);
	}
	
	
	
	
}
