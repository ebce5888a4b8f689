/*
 * Shows the app version and opens the terms or privacy page in AdvWebViewActivity when one of two
 * text views is tapped. onCreate finds both text views and makes the activity their click
 * listener. onClick chooses the page by the tapped view's id and uses that view's own text as the
 * page title.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyroria.tongshi.utils.SystemUtils;
import com.milelix.tongshi.R;

/**
 * About page: the app's version, and the terms of service and privacy policy that the sign-in
 * screen links to.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private TextView mArticle;
	private TextView mProtocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setHomeBackEnable(true);
		setTitle("关于我们");
		TextView tvVersion = (TextView) findViewById(R.id.tv_app_version);
		tvVersion.setText("版本 " + SystemUtils.getAppVersion());
		mArticle = (TextView) findViewById(R.id.tv_about_article);
		mProtocol = (TextView) findViewById(R.id.tv_about_protocol);
		mArticle.setOnClickListener(this);
		mProtocol.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The same pages, without sharing, as LoginPhoneNumActivity opens.
		Intent intent = new Intent(this, AdvWebViewActivity.class);
		switch (v.getId()) {
			case R.id.tv_about_article:
				intent.putExtra("url", "http://www.service.example/terms.html");
				intent.putExtra("title", mArticle.getText().toString());
				break;
			case R.id.tv_about_protocol:
				intent.putExtra("url", "http://www.service.example/privacy-policy.html");
				intent.putExtra("title", mProtocol.getText().toString());
				break;
			default:
				return;
		}
		// This extra is set after the switch, so both pages open with it, while the default branch
		// returns before this line and starts nothing.
		intent.putExtra("isNotShare", true);
		startActivity(intent);
	}
}
