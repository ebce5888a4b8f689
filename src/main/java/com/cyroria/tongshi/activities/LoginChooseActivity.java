/*
 * A welcome screen: intro pages in a ViewPager, plus login and sign-up buttons. Both buttons open
 * LoginPhoneNumActivity, which tells them apart by the int extra "loginType". Back ends the whole
 * process, and the page's start and end are reported to Umeng analytics in onResume and onPause.
 */
package com.cyroria.tongshi.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.cyroria.tongshi.adapters.WelcomeFragmentAdapter;
import com.milelix.tongshi.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎页：介绍页面，选择登录或注册
 */
public class LoginChooseActivity extends Activity implements View.OnClickListener {

	private ViewPager mViewPager;
	private Button btnLogin;
	private Button btnRegist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_choose);
		getActionBar().hide();

		mViewPager = (ViewPager) findViewById(R.id.vp_welcome);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnRegist = (Button) findViewById(R.id.btn_regist);

		mViewPager.setAdapter(new WelcomeFragmentAdapter(getFragmentManager()));
		btnLogin.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons register this listener, so the switch always sets loginType before
		// the activity starts.
		Intent intent = new Intent(this, LoginPhoneNumActivity.class);
		switch (v.getId()) {
			case R.id.btn_login:
				intent.putExtra("loginType", 1);// 登录
				break;
			case R.id.btn_regist:
				intent.putExtra("loginType", 2);// 注册
				break;
		}
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// System.exit ends the process instead of only finishing this screen. Returning true
			// consumes the key, so the default back handling does not run as well.
			System.exit(0);
			return true;
		} else
			return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This is paired with onPageStart in onResume, so each span of time the page is visible is
		// recorded once.
		MobclickAgent.onPageEnd("LoginChooseActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginChooseActivity");
		MobclickAgent.onResume(this);
	}
}
