/*
 * Wraps a text view that collapses to a minimum line count, plus a toggle label that expands it to
 * unlimited lines or collapses it again. The toggle's click flips lineNum between the two limits,
 * and every draw pass re-checks the text's line count so the toggle is hidden when the text
 * already fits.
 */
package com.cyroria.tongshi.views;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroria.tongshi.utils.CheckUrlUtil;
import com.cyroria.tongshi.utils.LogUtils;
import com.milelix.tongshi.R;

public class ExpendTextView extends RelativeLayout{
	private TextView tvContent;
	private TextView tvShowAll;

	/**
	 * Static, so setMinLineNum changes the collapsed limit for every instance, not only this one.
	 */
	private static int MIN_LINE_NUM = 7;
	private static int MAX_LINE_NUM = Integer.MAX_VALUE;
	/**
	 * Equals MIN_LINE_NUM while collapsed; any other value means expanded.
	 */
	private int lineNum = MIN_LINE_NUM;
	
	public ExpendTextView(Context context) {
		super(context);
		initView();
	}

	public ExpendTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ExpendTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView() {
		View view = View.inflate(getContext(), R.layout.expend_textview_item, null);
		addView(view);
		tvContent = (TextView)view.findViewById(R.id.tv_content);
		tvShowAll = (TextView)view.findViewById(R.id.tv_show_all);
		tvContent.setMaxLines(lineNum);
		tvShowAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lineNum == MIN_LINE_NUM) {
					lineNum = MAX_LINE_NUM;
					tvContent.setMaxLines(lineNum);
					tvShowAll.setText("点击收起");
				}
				else{
					lineNum = MIN_LINE_NUM;
					tvContent.setMaxLines(lineNum);
					tvShowAll.setText("显示全部");
				}
			}
		});
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The line count is only known after layout, so the toggle's visibility and label are
		// refreshed after each draw.
		super.dispatchDraw(canvas);
		setShowView();
	}
	
	private void setShowView() {
		// Text of exactly MIN_LINE_NUM lines, say 7 of 7, fits while collapsed, so the toggle is
		// hidden.
		if(tvContent.getLineCount() <= MIN_LINE_NUM) {
			tvShowAll.setVisibility(View.GONE);
			tvShowAll.setClickable(false);
		}
		else {
			tvShowAll.setVisibility(View.VISIBLE);
			tvShowAll.setClickable(true);
			LogUtils.d("linNUm: " + lineNum);
			if(lineNum == MIN_LINE_NUM)
				tvShowAll.setText("显示全部");
			else
				tvShowAll.setText("点击收起");
		}
	}
	public void setText(String content) {
		tvContent.setText(content);
	}
	public void setText(Spanned content) {
		tvContent.setText(content);
	}
	
	public String getText() {
		return tvContent.getText().toString().trim();
	}
	
	public void setAutoLinkMask(int x) {
		tvContent.setAutoLinkMask(x);
	}
	
	public void setMovementMethod(MovementMethod movementMethod) {
		tvContent.setMovementMethod(movementMethod);
	}
	
	public void setUrlClickable(String s, Context context){
		CheckUrlUtil.checkUrl(tvContent, s, context);
	}
	
	/**
	 * Also puts this view back into the collapsed state with the new limit.
	 */
	public void setMinLineNum(int x) {
		MIN_LINE_NUM = x;
		lineNum = x;
		tvContent.setMaxLines(x);
	}
	
	public void setContentTvSize(float size){
		tvContent.setTextSize(size);
	}
	
	public void setContentTvColor(int color){
		tvContent.setTextColor(color);
	}
}
