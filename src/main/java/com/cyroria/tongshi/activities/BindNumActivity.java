/*
 * Shows the phone number bound to the current user and opens ChangeNumberActivity to change it.
 * When that screen returns result code 9908, the number is read again from UserInfoManager and the
 * same code is set as this activity's result, so its own caller can refresh too.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.R;

public class BindNumActivity extends BaseActivity {
	TextView mTvDesc;
	TextView mTvNumber;
	Button mBtnChangeNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_num);
		setTitle("绑定手机号码");
		setHomeBackEnable(true);
		mTvDesc=(TextView) findViewById(R.id.tv_desc);
		mTvNumber=(TextView) findViewById(R.id.tv_number);
		mBtnChangeNum=(Button) findViewById(R.id.btn_change_num);
		mTvNumber.setText(UserInfoManager.getPhoneNum());
		mBtnChangeNum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BindNumActivity.this, ChangeNumberActivity.class);
				startActivityForResult(intent, 8019);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; request code 8019 is not compared.
		if(resultCode==9908)
		{
			mTvNumber.setText(UserInfoManager.getPhoneNum());
			setResult(9908);
		}
	}
}
