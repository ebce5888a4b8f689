/*
 * Shows a waiting screen when the user's email domain is not yet enabled, with the part of the
 * stored email from '@' onward and a fixed message. On each resume it fetches the domain list and
 * opens HomeActivity once the stored domain appears with state 2. The back key and the top-left
 * button both ask for confirmation before clearing stored user data and returning to
 * ChooseCheckTypeActivity.
 */
package com.cyroria.tongshi.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.httptask.GetDomainInfoHttpTask;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

public class LoginUnknownDomainActivity extends Activity {

	LinearLayout left_btn_ly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//统计app启动时间
		PushAgent.getInstance(this).onAppStart();
		
		setContentView(R.layout.activity_unknown_company);
		getActionBar().hide();

		String email = UserInfoManager.getEmail();
		int index = email.indexOf('@');
		String domain = "未知";
		if (index >= 0)
			domain = email.substring(index);
		TextView tv_unknown_company = (TextView) findViewById(R.id.tv_unknown_company);
		tv_unknown_company.setText(domain + " " + UNKNOWN_COMPANY_MSG);

		left_btn_ly = (LinearLayout) findViewById(R.id.left_btn_ly);
		left_btn_ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBackDialog();
			}
		});
	}

	/**
	 * Non-cancelable. Confirming clears stored user data, opens ChooseCheckTypeActivity and
	 * finishes; cancelling only closes the dialog.
	 */
	private void showBackDialog(){
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this)
		.setCancelable(false)
		.setTitle(getResources().getString(R.string.home_back_hint))
		.setMessage(getResources().getString(R.string.home_back_email));
		
		localBuilder.setPositiveButton(getResources().getString(R.string.home_back_confirm),
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			UserInfoManager.clearData();
			Intent localIntent = new Intent(LoginUnknownDomainActivity.this, ChooseCheckTypeActivity.class);
			startActivity(localIntent);
			finish();
		}
		});
		
		localBuilder.setNegativeButton(getResources().getString(R.string.home_back_cancel),
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
		});
		
		localBuilder.show();
	}
	
	/**
	 * Back opens the same confirmation dialog and consumes the event; other keys return false
	 * without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showBackDialog();
			return true;
		} else
			return false;
	}
	
	private static final String UNKNOWN_COMPANY_MSG = "公司不在内测名单内。"
			+ "我们会尽快处理您的请求，开通后第一时间通知您。" ;

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("UnknownCompanyActivity");
		MobclickAgent.onResume(this);
		// Runs on every resume, so coming back to this screen checks again. Domains are matched
		// with equals on the id, and entries with a null id are skipped. Only a match with state 2
		// replaces the stored domain and leaves for HomeActivity; otherwise the screen stays.
		new GetDomainInfoHttpTask() {
			public void onSuccess(GetDomainInfoHttpTask task) {
				List<Domain> domains = task.getRspDomainList();
				Domain domain = null;
				for (Domain d : domains) {
					if (d.getDomainId() != null && d.getDomainId().equals(UserInfoManager.getDomain()
							.getDomainId())) {
						domain = d;
						break;
					}
				}

				if (domain != null && domain.getState() == 2){
					UserInfoManager.setDomain(domain);
					Intent intent = new Intent(LoginUnknownDomainActivity.this, HomeActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}.setReqLastGetTime(0).execute();
	}

	/**
	 * Returning false keeps the options menu hidden.
	 */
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

	/**
	 * Closes the "UnknownCompanyActivity" analytics page that onResume opened.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("UnknownCompanyActivity");
		MobclickAgent.onPause(this);
	}

}
