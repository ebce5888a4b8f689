/*
 * Runs the email verification-code login step: six one-character fields collect a code, a shared
 * text watcher moves focus forward, and once the last field is filled the joined code goes to
 * CheckVerifyCodeHttpTask. On success the returned domain state decides whether the user goes to a
 * domain-choice, personal-info or home screen. An AtomicInteger countdown is shared by the resend
 * view, requestVerifyCode and beginIntervalTask. A value of 60 means idle and allows a resend; a
 * decrement below 60 marks a sent code and lets the per-second timer run until it wraps back to
 * 60. The back key and the back button both lead to the same confirmation dialog.
 */
package com.cyroria.tongshi.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.httptask.CheckVerifyCodeHttpTask;
import com.cyroria.tongshi.httptask.GetVerifyCodeHttpTask;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.IntervalTask;
import com.cyroria.tongshi.task.UIThreadTask;
import com.milelix.tongshi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.concurrent.atomic.AtomicInteger;

public class LoginVerifyCodeActivity extends Activity {
	
	/**
	 * The index order of these fields is the focus order that the text watcher and the key
	 * listener walk forward and backward.
	 */
	private EditText[] mVerifyCodeView = new EditText[6];
	private LinearLayout mBackView = null;
	private TextView mCountDownView = null;
	/**
	 * 60 means idle, which lets the user ask for a resend. Decrementing to 59 after a send is what
	 * lets beginIntervalTask start the timer.
	 */
	private AtomicInteger mCountDown = new AtomicInteger(60);
	/**
	 * Created once, lazily, by beginIntervalTask and reused afterwards; stopped in onDestroy.
	 */
	private IntervalTask mCountDownTask = null;
	/**
	 * Must have the same length as mVerifyCodeView, because onCreate indexes both arrays with the
	 * same loop counter.
	 */
	final int[] ids = { R.id.check_email_edit, R.id.check_email_edit2,
			R.id.check_email_edit3, R.id.check_email_edit4,
			R.id.check_email_edit5, R.id.check_email_edit6 };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		setContentView(R.layout.activity_login_verify_code);
		
		getActionBar().hide();
		TextView tv_check_email_hint2 = (TextView)findViewById(R.id.tv_check_email_hint2);
		// Shows the stored login email that the code was sent to.
		tv_check_email_hint2.setText(UserInfoManager.getLoginEmail());
		
		View ll_check_email_edit = findViewById(R.id.ll_check_email_edit);
		// Tapping the row of fields forces the soft keyboard open for the first field.
		ll_check_email_edit.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View paramAnonymousView) {
	        	InputMethodManager imm = (InputMethodManager) getSystemService(
        			Context.INPUT_METHOD_SERVICE);
        		imm.showSoftInput(mVerifyCodeView[0], InputMethodManager.SHOW_FORCED);
        		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	    });
		
		mBackView = (LinearLayout) this.findViewById(R.id.left_btn_ly);
		mBackView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				showBackDialog();
			}
		});
		
		// Every field gets the same watcher and key listener; both find the active field by
		// checking which one is focused.
		for (int i = 0; i < mVerifyCodeView.length; ++i) {
			mVerifyCodeView[i] = (EditText) findViewById(ids[i]);
			mVerifyCodeView[i].addTextChangedListener(tw);
			mVerifyCodeView[i].setOnKeyListener(mKeyListener);
		}
		
		// Starts input on the first field so the watcher's focus chain begins at index 0.
		mVerifyCodeView[0].setFocusable(true);
		mVerifyCodeView[0].setFocusableInTouchMode(true);
		mVerifyCodeView[0].requestFocus();
		
		mCountDownView = (TextView)findViewById(R.id.check_email_getcode);
		mCountDownView.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// A resend is offered only while the counter is idle at 60; taps while the
	        	// countdown runs do nothing.
	        	if (mCountDown.get() >= 60) {
		    		new AlertDialog.Builder(LoginVerifyCodeActivity.this)
		    			.setTitle( "重新获取验证码" )
		    			.setCancelable(false)
		    			.setMessage("是否重新获取？")
		    			.setPositiveButton(
		    					"是",
		    					new DialogInterface.OnClickListener()
		    					{
		    						public void onClick(DialogInterface dialog, int which) {
		    							requestVerifyCode();
		    							dialog.dismiss();
		    						}
		    					})
		    			.setNegativeButton(
			    				"否",
			    				new DialogInterface.OnClickListener()
			    				{
			    					public void onClick(DialogInterface dialog, int which) {
			    						dialog.cancel();
			    					}
			    				}
		    				).show();
	    	    }
	        }
	    });
		
		// Only whether the "login" extra is empty matters. When it is not empty, a code has
		// already been sent, so the counter drops to 59 and the onResume call to beginIntervalTask
		// starts the timer. When it is empty, the counter stays at 60 and the view shows the idle
		// get-code text.
		String mail = this.getIntent().getStringExtra("login");
		
		if (TextUtils.isEmpty(mail)) {
			mCountDown.set(60);
			setGetCodeTextViewText(60);
		} else {
			mCountDown.decrementAndGet();
			Toast toast = Toast.makeText(LoginVerifyCodeActivity.this, 
					"验证码已经发送，请注意查收邮件", Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	/**
	 * Sends the typed code with the stored login email; timezone and randkey are always sent as
	 * the fixed string "1".
	 */
	void sendVerifyCode(String verifyCode) {
		new CheckVerifyCodeHttpTask() {
			@Override
			public void onError(CheckVerifyCodeHttpTask task, int code, String desc) {
				// Three known negative server codes are replaced with local messages; any other
				// negative code keeps the description the server gave.
				switch (code) {
				case -5007:
					desc = "验证码输入错误";
					break;
				case -5008:
					desc = "您多次输入错误，该验证码已失效，请查收新的验证码";
					break;
				case -5009:
					desc = "您尝试获取验证码次数过多，请24小时后再试，之前验证码仍然有效。";
					break;
				}
				
				// 系统错误
				if (code > 0) {
					desc = "系统无法连接到服务器，请检查你的网络并稍后重试";
				}
				
				new AlertDialog.Builder(LoginVerifyCodeActivity.this)
					.setTitle( "提示" )
					.setMessage(desc)
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}
						).show();
				
				// Each setText("") fires onTextChanged with length 0, which the watcher ignores,
				// so clearing does not move focus.
				for (int i = 0; i < mVerifyCodeView.length; ++i) {
					mVerifyCodeView[i].setText("");
				}
				
				// Needed because the watcher made every filled field unfocusable, including field
				// 0; without this the user could not type again.
				mVerifyCodeView[0].setFocusable(true);
				mVerifyCodeView[0].setFocusableInTouchMode(true);
				mVerifyCodeView[0].requestFocus();
			}
			
			@Override
			public void onSuccess(
					CheckVerifyCodeHttpTask task) {
				
				// Hides the keyboard before this screen may be replaced.
				InputMethodManager imm = (InputMethodManager) getSystemService(
	        			Context.INPUT_METHOD_SERVICE);
	        	imm.hideSoftInputFromWindow(mVerifyCodeView[0].getWindowToken(),0);
	        	
				Domain domain = task.getRspDomain();
				// State 1 saves the session and sends the user to domain selection. State 2 saves
				// the same session and then checks the profile. Any other state only shows a toast
				// and keeps this screen open.
				if (domain.getState() == 1) {
					UserInfoManager.setAccessToken(task.getRspAtk());
					UserInfoManager.setUid(task.getRspUid());
					UserInfoManager.setDomain(task.getRspDomain());
					UserInfoManager.setEmail(task.getReqMail());
					// Clears the pending login email once a session has been stored.
					UserInfoManager.setLoginEmail("");
					UserInfoManager.setNicknameLeftModifyTimes(task.getRspModifyNicknameTimes());
					
					//部分用户需要重新选择domain
					Intent intent = new Intent(LoginVerifyCodeActivity.this, LoginUnknownDomainActivity.class);
					LoginVerifyCodeActivity.this.startActivity(intent);
					LoginVerifyCodeActivity.this.finish();
				}
				else if (domain.getState() == 2) {
					UserInfoManager.setAccessToken(task.getRspAtk());
					UserInfoManager.setUid(task.getRspUid());
					UserInfoManager.setDomain(task.getRspDomain());
					UserInfoManager.setEmail(task.getReqMail());
					UserInfoManager.setLoginEmail("");
					UserInfoManager.setNicknameLeftModifyTimes(task.getRspModifyNicknameTimes());
					
					UserInfo userInfo = task.getRspUserInfo();
					// A missing user info or an empty nickname means the profile is not set up, so
					// the personal-info screen opens with isOldUser set to false.
					if (userInfo == null || TextUtils.isEmpty(userInfo.getNickname())) {
						Intent intent = new Intent(LoginVerifyCodeActivity.this, LoginPersonalInfoActivity.class);
						intent.putExtra("isOldUser", false);
						LoginVerifyCodeActivity.this.startActivity(intent);
						LoginVerifyCodeActivity.this.finish();
					} else {
						Intent intent = new Intent(LoginVerifyCodeActivity.this, HomeActivity.class);
						LoginVerifyCodeActivity.this.startActivity(intent);
						LoginVerifyCodeActivity.this.finish();
					}
				}
				else {
					Toast.makeText(LoginVerifyCodeActivity.this, "社区已关闭，停止注册", Toast.LENGTH_LONG).show();
				}
			}
		}
		.setReqMail(UserInfoManager.getLoginEmail())
		.setReqVerifyCode(verifyCode)
		.setReqTimezone("1")
		.setReqRandkey("1")
		.execute();
	}
	
	/**
	 * Asks the server to mail a new code to the stored login email. On success it moves the
	 * counter from 60 to 59 and starts the timer through beginIntervalTask.
	 */
	void requestVerifyCode() {
		new GetVerifyCodeHttpTask() {
			@Override
			public void onError(
					GetVerifyCodeHttpTask task,
					int errorCode,
					String errorDesc) {
				Log.e("", "check email verify code error=" + errorDesc);
				// Uses the same error-code mapping as sendVerifyCode, but leaves the code fields
				// as they are.
				switch (errorCode) {
				case -5007:
					errorDesc = "验证码输入错误";
					break;
				case -5008:
					errorDesc = "您多次输入错误，该验证码已失效，请查收新的验证码";
					break;
				case -5009:
					errorDesc = "您尝试获取验证码次数过多，请24小时后再试，之前验证码仍然有效。";
					break;
				}
				
				// 系统错误
				if (errorCode > 0) {
					errorDesc = "系统无法连接到服务器，请检查你的网络并稍后重试";
				}
				
				new AlertDialog.Builder(LoginVerifyCodeActivity.this)
					.setTitle( "提示" )
					.setMessage(errorDesc)
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}
						).show();
			}
			
			@Override
			public void onSuccess(
					GetVerifyCodeHttpTask task) {
				
				Toast toast = Toast.makeText(LoginVerifyCodeActivity.this, 
						"新的验证码已经发到您的邮箱", Toast.LENGTH_LONG);
				toast.show();
				mCountDown.decrementAndGet();
				beginIntervalTask();
			}
		}.setMail(UserInfoManager.getLoginEmail()).execute();
	}
	
	/**
	 * At 60 it shows a two-line idle label; any other value shows a seconds hint. The seconds hint
	 * is formatted from the current counter value, not from the countDown argument.
	 */
	void setGetCodeTextViewText(int countDown) {
		if (countDown == 60) {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			String textBegin = getResources().getString(
					R.string.check_email_getcode_pre) + "\n";
			builder.append(textBegin);
			
			ForegroundColorSpan colorSpan = null;
			int start = 0;
			// The span covers only the prefix and its newline; SPAN_EXCLUSIVE_EXCLUSIVE keeps the
			// text appended later out of it, so that text takes the view's white color.
			int end = builder.length();
			int color = getResources().getColor(R.color.gray);
			colorSpan = new ForegroundColorSpan(color);
			builder.setSpan(colorSpan, start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			String textEnd = getResources().getString(
					R.string.check_email_getcode);
			builder.append(textEnd);
			
			mCountDownView.setTextColor(getResources().getColor(R.color.white));
			mCountDownView.setText(builder);
		} else {
			String hint = String.format(
					this.getResources().getString(R.string.check_email_second),
					mCountDown.get());
			mCountDownView.setTextColor(getResources().getColor(R.color.gray));
			mCountDownView.setText(hint);
		}
	}
	
	/**
	 * Hides the keyboard, then shows a dialog that cannot be cancelled. Confirming clears the
	 * login email, opens ChooseCheckTypeActivity and finishes this screen; cancelling reopens the
	 * keyboard on the first field.
	 */
	private void showBackDialog() {
		InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
     	if(imm.isActive()){
     		imm.hideSoftInputFromWindow(mVerifyCodeView[0].getWindowToken(), 0);
     	}
		new AlertDialog.Builder(this).setCancelable(false).setTitle(getResources().getString(R.string.home_back_hint)).setMessage(getResources().getString(R.string.home_back_email)).setPositiveButton(getResources().getString(R.string.home_back_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UserInfoManager.setLoginEmail("");
				Intent localIntent = new Intent(LoginVerifyCodeActivity.this, ChooseCheckTypeActivity.class);
				LoginVerifyCodeActivity.this.startActivity(localIntent);
				LoginVerifyCodeActivity.this.finish();
			}
		}).setNegativeButton(getResources().getString(R.string.home_back_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mVerifyCodeView[0], InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}).show();
	}
	
	/**
	 * Only the Back key is handled, by routing it to showBackDialog. Every other key returns false
	 * without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent localKeyEvent)
	{
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			showBackDialog();
			result = true;
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CheckEmailActivity");
		MobclickAgent.onResume(this);
		
		InputMethodManager imm = (InputMethodManager) getSystemService(
    			Context.INPUT_METHOD_SERVICE);
    	imm.showSoftInput(mVerifyCodeView[0], InputMethodManager.SHOW_FORCED);
    	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);	
		
		// Runs on every resume, but the timer starts only while the counter is below 60, so an
		// idle screen shows no countdown.
		beginIntervalTask();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CheckEmailActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the countdown task if one was ever created, before the activity is torn down.
		if (mCountDownTask != null) {
			mCountDownTask.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * Example: after a send the counter is 59. Each tick lowers it to 58, 57 and so on down to 0;
	 * at 0 it is reset to 60, the task stops and the view goes back to the idle get-code text.
	 */
	void beginIntervalTask() {
		if (mCountDownTask == null) {
			mCountDownTask = new IntervalTask.Second() {
				@Override
				public void onInterval() {
					// The tick both changes the shared counter and reads it back, so the reset to
					// 60 happens in the same tick that reaches zero.
					int countDown = (int)mCountDown.decrementAndGet(); 
					if (countDown <= 0) {
						mCountDown.set(60);
						countDown = 60;
						mCountDownTask.stop();
					}

					// The value is copied into a final local so the Runnable passed to
					// UIThreadTask.post can capture it for the view update.
					final int remainingTime = countDown;
					UIThreadTask.post(new Runnable() {
						@Override
						public void run() {
							setGetCodeTextViewText(remainingTime);
						}
					});
				}
			};
		}

		if (mCountDownTask != null && !(mCountDown.get() >= 60)) {
			mCountDownTask.start();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * One watcher is shared by all six fields; it finds out which field changed by checking focus,
	 * not by looking at its arguments.
	 */
	TextWatcher tw = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {		
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Acts only when the changed field now holds exactly one character. Clears from
			// onError and from the key listener give length 0 and are ignored.
			if (s.length() == 1) {
				// Among the first five fields, the focused one is made unfocusable and focus moves
				// to the next field. The return stops the check below from also seeing the new
				// focus.
				for (int i = 0; i < mVerifyCodeView.length - 1; ++i) {
					if (mVerifyCodeView[i].isFocused()) {
						mVerifyCodeView[i].setFocusable(false);
						mVerifyCodeView[i].clearFocus();
						mVerifyCodeView[i + 1].setFocusable(true);
						mVerifyCodeView[i + 1].setFocusableInTouchMode(true);
						mVerifyCodeView[i + 1].requestFocus();
						return;
					}
				}
				
				// When the sixth field gets its character, all six texts are joined in index order
				// and submitted. For example, typing 1 through 6 sends "123456".
				if (mVerifyCodeView[mVerifyCodeView.length - 1].isFocused()) {
					mVerifyCodeView[mVerifyCodeView.length - 1].setFocusable(false);
					mVerifyCodeView[mVerifyCodeView.length - 1].clearFocus();
					
					StringBuffer verifyCodeBuilder = new StringBuffer();
					for (EditText editText : mVerifyCodeView) {
						verifyCodeBuilder.append(editText.getText());
					}
					sendVerifyCode(verifyCodeBuilder.toString());
				}
			}
		}
	};
	
	/**
	 * Gives each field backspace behaviour that can cross into the previous field. Only the
	 * key-down of the delete key is handled.
	 */
	View.OnKeyListener mKeyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
				// Scans from the last field down to index 1. A focused field with text is cleared
				// and focus moves back. A focused empty field moves focus back and clears the
				// previous field, so one delete erases the last digit typed.
				for (int i = mVerifyCodeView.length - 1; i > 0; --i) {
					if (mVerifyCodeView[i].isFocused()) {
						if (!mVerifyCodeView[i].getText().toString().isEmpty()) {
							mVerifyCodeView[i].setFocusable(false);
							mVerifyCodeView[i].clearFocus();
							mVerifyCodeView[i].setText("");							
							mVerifyCodeView[i - 1].setFocusable(true);
							mVerifyCodeView[i - 1].setFocusableInTouchMode(true);
							mVerifyCodeView[i - 1].requestFocus();							
							return true;
						} else { // move
							mVerifyCodeView[i].setFocusable(false);
							mVerifyCodeView[i].clearFocus();
							mVerifyCodeView[i - 1].setFocusable(true);
							mVerifyCodeView[i - 1].setFocusableInTouchMode(true);
							mVerifyCodeView[i - 1].requestFocus();
							mVerifyCodeView[i - 1].setText("");
							return true;
						}
					}
				}
				
				// The first field has no previous field, so delete only clears it.
				if (mVerifyCodeView[0].isFocused()) {
					mVerifyCodeView[0].setText("");
					return true;
				}
			}
			// All other keys return false, so the EditText handles them normally.
			return false;
		}
	};
}
