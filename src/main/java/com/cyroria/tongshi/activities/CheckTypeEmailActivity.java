/*
 * Shows a company community screen built from the Domain passed as the "domain" extra, with an
 * email name field and a suffix label. initData fills the texts and builds the ListView that the
 * popup later shows, so it must run after initViews. Tapping the suffix label or its row opens a
 * drop-down PopupWindow over mList. Choosing an entry writes "@" plus that entry into the label
 * and closes the popup.
 */
package com.cyroria.tongshi.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Domain;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class CheckTypeEmailActivity extends SwipeBackActivity implements OnClickListener {


	Domain mDomain;
	
	private ImageView btnBack;
	private EditText etEmailName;
	private TextView tvGroup;
	private TextView tvEmailLastName;
	private View llEmail;
	private TextView tvComplain;
	private Button btnGetverify;
	
	private ListView lvList;
	private List<String> mList;
	private PopupWindow mPopupWindow;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checktype_email);
        getActionBar().hide();
		// initData calls methods on this object, so the intent must carry the "domain" extra.
		mDomain =(Domain) getIntent().getSerializableExtra("domain");
		
		initViews();
		initEvent();
		initData();
	}
	
	private void initViews(){
		btnBack = (ImageView) findViewById(R.id.btn_back);
		etEmailName = (EditText) findViewById(R.id.email_name);
		tvGroup = (TextView) findViewById(R.id.tv_group);
		tvEmailLastName = (TextView) findViewById(R.id.email_last_name);
		llEmail=findViewById(R.id.ll_email);
		tvComplain = (TextView) findViewById(R.id.tv_complain);
		btnGetverify = (Button) findViewById(R.id.btn_getverify);
	}
	
	private void initEvent(){
		btnBack.setOnClickListener(this);
		// Passing false leaves the label's parent free to intercept its touch events.
		tvEmailLastName.getParent().requestDisallowInterceptTouchEvent(false);
		tvEmailLastName.setOnClickListener(this);
		llEmail.setOnClickListener(this);
		btnGetverify.setOnClickListener(this);
	}
	
	private void initData() {
		
		// Both texts embed the company name from the passed Domain.
		tvGroup.setText(mDomain.getCompanyName() + " 同事社区");
		tvComplain.setText("验证你的身份后\n进入" + mDomain.getCompanyName() + "社区");
		
		tvEmailLastName.setText(mDomain.getDomain());
		
		// The list is filled with 200 generated entries, numbered 0 to 199.
		mList = new ArrayList<String>();
		for (int i = 0; i < 200; i++) {
			mList.add("aaabbbccc" + i);
		}
		lvList = new ListView(this);
		lvList.setAdapter(new MyAdapter());
		lvList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes mList directly, since the adapter shows the list in order.
				String text = mList.get(position);
				tvEmailLastName.setText("@" + text);
				// mPopupWindow is already set here, because items can only be clicked once the
				// popup has been shown.
				mPopupWindow.dismiss();
			}
		});
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_email:
			Log.e("showPop", "00");
			showPopup();
			break;
		case R.id.btn_back:
			scrollToFinishActivity();
			break;
		case R.id.email_last_name:
			Log.e("showPop", "00");
			showPopup();
			break;
		default:
			break;
		}
		
	}
	
	protected void showPopup() {
		// 弹出PopupWindow

		Log.e("showPop", "11");
		// The popup is built once and reused; its width is taken from the label's width at the
		// first show and is not updated afterwards.
		if (mPopupWindow == null) {
			// 创建 PopupWindow
			mPopupWindow = new PopupWindow(lvList, tvEmailLastName.getWidth(), 200, true);
			// A background lets a focusable popup close on outside touches and the back key on
			// older platform versions.
			mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		}
		Log.e("showPop", "22");
		mPopupWindow.showAsDropDown(tvEmailLastName);
	}
	
	@SuppressWarnings("unused")
	static class ViewHolder {
		public TextView tvText;
	}
	
	/**
	 * Serves mList entries to the popup list, one row layout per entry.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public String getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated only when there is no recycled view; recycled rows reuse the
			// TextView stored in the tag.
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(),
						R.layout.list_item_mail_name, null);
				holder = new ViewHolder();
				holder.tvText = (TextView) convertView.findViewById(R.id.tv_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvText.setText(getItem(position));
			return convertView;
		}
	}
	
}
