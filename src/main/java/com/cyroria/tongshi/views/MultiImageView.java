package com.cyroria.tongshi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A post's pictures: one picture alone, more in rows of three square cells. A single picture
 * spans the whole width (half as high) in full-screen mode, otherwise it is a square two thirds
 * of the width. Urls may be http(s) or file://. Taps on a picture reach the listener only once
 * one is set; until then they fall through to the row.
 */
public class MultiImageView extends ViewGroup {
	private static final int COLUMNS = 3;

	private boolean mFullScreen;
	private int mGap;
	private OnItemClickListener mOnItemClickListener;

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGap = (int) (4 * getResources().getDisplayMetrics().density);
	}

	public void setFullScreen(boolean fullScreen) {
		if (mFullScreen != fullScreen) {
			mFullScreen = fullScreen;
			requestLayout();
		}
	}

	public void setList(List<String> urls) {
		// Cells are reused between binds of a recycled row; extra ones are dropped.
		while (getChildCount() > urls.size()) {
			removeViewAt(getChildCount() - 1);
		}
		while (getChildCount() < urls.size()) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(imageView);
		}
		for (int i = 0; i < urls.size(); i++) {
			ImageLoader.getInstance().displayImage(urls.get(i), (ImageView) getChildAt(i), ImageLoaderCfg.options);
		}
		bindClicks();
		requestLayout();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
		bindClicks();
	}

	private void bindClicks() {
		for (int i = 0; i < getChildCount(); i++) {
			final int position = i;
			View child = getChildAt(i);
			if (mOnItemClickListener == null) {
				child.setOnClickListener(null);
				child.setClickable(false);
			} else {
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnItemClickListener.onItemClick(v, position);
					}
				});
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int contentWidth = width - getPaddingLeft() - getPaddingRight();
		int count = getChildCount();
		int height = 0;
		if (count == 1) {
			int cellWidth = mFullScreen ? contentWidth : contentWidth * 2 / 3;
			int cellHeight = mFullScreen ? contentWidth / 2 : cellWidth;
			getChildAt(0).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
			height = cellHeight;
		} else if (count > 1) {
			int cell = (contentWidth - mGap * (COLUMNS - 1)) / COLUMNS;
			int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
			for (int i = 0; i < count; i++) {
				getChildAt(i).measure(spec, spec);
			}
			int rows = (count + COLUMNS - 1) / COLUMNS;
			height = rows * cell + (rows - 1) * mGap;
		}
		setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = getPaddingLeft() + (i % COLUMNS) * (child.getMeasuredWidth() + mGap);
			int top = getPaddingTop() + (i / COLUMNS) * (child.getMeasuredHeight() + mGap);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
