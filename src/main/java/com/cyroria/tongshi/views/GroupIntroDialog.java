/*
 * Shows a centred popup introducing a group: its image, title, creator and member-domain lines,
 * and its description when one exists. onCreate fills the views from the Group passed in, forwards
 * the join button's click to whatever listener the caller set, and dismisses on a tap of the outer
 * frame. The window size is fixed once from the display metrics.
 */
package com.cyroria.tongshi.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Group;
import com.milelix.tongshi.R;

public class GroupIntroDialog extends Dialog{
	Group mGroup;
	/**
	 * Set by the caller and cleared when the dialog leaves the window, so a dialog shown again
	 * needs it set again.
	 */
	View.OnClickListener joinButtonListener;
	public GroupIntroDialog(Context ctx, Group group) {
		super(ctx,R.style.mypopup_dialog);
		this.mGroup = group;
	}
		
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		joinButtonListener = null;
	}
	
	public void setOnClickJoinButtonListener(
			View.OnClickListener l){
		joinButtonListener  = l;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);        
 		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.dialog_group_intro);
		ImageView iv_grpup = (ImageView) findViewById(R.id.iv_grpup);
		TextView tv_group_title = (TextView) findViewById(R.id.tv_group_title);
		TextView tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		TextView tv_domain_list = (TextView) findViewById(R.id.tv_domain_list);
		TextView tv_group_content  = (TextView) findViewById(R.id.tv_group_content);
		Button btn_join_group = (Button) findViewById(R.id.btn_join_group);
		View ll_group_content = findViewById(R.id.ll_group_content);
		
		iv_grpup.setImageResource(mGroup.getGroupResourceId());
		// Concatenating with an empty string turns a null title into the text "null" instead of
		// passing null to setText.
		tv_group_title.setText(""+mGroup.getTitle());
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("创建者：");
		int start = builder.length();
        int end = builder.length();
        int color = getContext().getResources().getColor(R.color.color_main_blue);
        builder.setSpan(new ForegroundColorSpan(color), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_nickname.setText(builder);
		SpannableStringBuilder builder2 = new SpannableStringBuilder();
		builder2.append("圈子中有来自 ");
		int start2 = builder2.length();
        int end2 = builder2.length();
		builder2.append(" 的小伙伴");
				
		 builder2.setSpan(new ForegroundColorSpan(color), start2, end2,
		 Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		 tv_domain_list.setText(builder2);
		
		// A null or empty description hides the whole description block rather than showing an
		// empty one.
		if(TextUtils.isEmpty(mGroup.getContent())) {
			ll_group_content.setVisibility(View.GONE);
		}
		else {
			ll_group_content.setVisibility(View.VISIBLE);
			tv_group_content.setText(mGroup.getContent());
		}
		btn_join_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks before a listener is set, or after detaching cleared it, do nothing.
				if(null != joinButtonListener)
					joinButtonListener.onClick(v);
			}
			
		});
		View view = findViewById(R.id.fl_group_intro_dialog);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		calculateSize();
	}
	
	/**
	 * Width is the display's shorter side and height its longer side whatever the orientation, so
	 * landscape metrics of 1920x1080 still give a 1080x1920 window. It runs once from onCreate and
	 * does not follow keyboard changes.
	 */
	private void calculateSize() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		int width = dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels;
		int height = dm.widthPixels < dm.heightPixels ? dm.heightPixels : dm.widthPixels; 

		getWindow().setLayout(width, height);
	}
}
