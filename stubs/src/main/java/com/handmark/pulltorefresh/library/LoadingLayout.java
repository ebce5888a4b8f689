// Part of the pull-to-refresh stand-in: the indicator at one end of the list, an icon (or a
// spinner while refreshing) beside the label of the current state.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Concrete and package-private here, and it opens by changing its own height; the library's
 * LoadingLayout is an abstract FrameLayout that FlipLoadingLayout and RotateLoadingLayout extend.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

	/** Height shown while refreshing; a pull past it can be released to refresh. */
	final int mContentHeight;

	private final ImageView mImage;
	private final ProgressBar mProgress;
	private final TextView mLabel;
	private final TextView mSubLabel;
	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;

	LoadingLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;
		mContentHeight = (int) (60 * density);
		int iconSize = (int) (24 * density);
		mImage = new ImageView(context);
		mImage.setVisibility(GONE);
		addView(mImage, iconSize, iconSize);
		mProgress = new ProgressBar(context);
		mProgress.setVisibility(GONE);
		addView(mProgress, iconSize, iconSize);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(iconSize / 2, 0, 0, 0);
		mLabel = new TextView(context);
		texts.addView(mLabel);
		mSubLabel = new TextView(context);
		mSubLabel.setVisibility(GONE);
		texts.addView(mSubLabel);
		addView(texts);
	}

	/** Opens the layout to the given height, as far as a pull has gone. */
	void pullTo(int height) {
		setHeight(height);
		mProgress.setVisibility(GONE);
		mImage.setVisibility(mImage.getDrawable() != null ? VISIBLE : GONE);
		mLabel.setText(isReadyToRelease() ? mReleaseLabel : mPullLabel);
	}

	boolean isReadyToRelease() {
		return getLayoutParams().height >= mContentHeight;
	}

	void refreshing() {
		setHeight(mContentHeight);
		mImage.setVisibility(GONE);
		mProgress.setVisibility(VISIBLE);
		mLabel.setText(mRefreshingLabel);
	}

	void reset() {
		setHeight(0);
		mProgress.setVisibility(GONE);
	}

	private void setHeight(int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = height;
		setLayoutParams(params);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mLabel.setTypeface(tf);
		mSubLabel.setTypeface(tf);
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		mImage.setImageDrawable(imageDrawable);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}
}
