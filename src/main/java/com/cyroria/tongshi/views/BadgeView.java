package com.cyroria.tongshi.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Red dot or number laid over a corner of a target view. A FrameLayout target takes the badge as
 * a child; any other target is wrapped in a frame that holds the target and its badges (a
 * RelativeLayout of wrap_content would stretch to its parent's width to align a badge to its
 * right). The badge starts hidden and is switched by show() and hide(), so isShown() follows
 * them. Inflated from a layout (no target) it is a plain rounded badge that shows as declared.
 */
public class BadgeView extends TextView {
	private final GradientDrawable mBackground = new GradientDrawable();
	private int mPosition = 2;
	private int mHorizontalMargin;
	private int mVerticalMargin;

	/**
	 * From a layout, the declared text settings stay; the red rounded background is used only when
	 * the layout gives none.
	 */
	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null) {
			initBackground();
		}
	}

	public BadgeView(Context context, View target) {
		super(context);
		init();
		setVisibility(View.GONE);
		attachTo(target);
	}

	private void init() {
		initBackground();
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		int padding = (int) (3 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
	}

	private void initBackground() {
		mBackground.setColor(Color.RED);
		mBackground.setCornerRadius(100 * getResources().getDisplayMetrics().density);
		setBackgroundDrawable(mBackground);
	}

	private void attachTo(View target) {
		int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
		if (target instanceof FrameLayout) {
			((ViewGroup) target).addView(this, new FrameLayout.LayoutParams(wrap, wrap));
		} else {
			ViewGroup parent = (ViewGroup) target.getParent();
			if (parent instanceof BadgeFrame) {
				parent.addView(this, new FrameLayout.LayoutParams(wrap, wrap));
			} else {
				// The frame takes the target's place and layout params, so the target keeps its
				// slot and the badge corners are the target's corners.
				BadgeFrame frame = new BadgeFrame(getContext());
				int index = parent.indexOfChild(target);
				ViewGroup.LayoutParams params = target.getLayoutParams();
				parent.removeView(target);
				parent.addView(frame, index, params);
				frame.addView(target, new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				frame.addView(this, new FrameLayout.LayoutParams(wrap, wrap));
			}
		}
		applyPosition();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * 1 top left, 2 top right, 3 bottom left, 4 bottom right.
	 */
	public void setBadgePosition(int position) {
		mPosition = position;
		applyPosition();
	}

	public void setBadgeBackgroundColor(int color) {
		mBackground.setColor(color);
		invalidate();
	}

	public void setBadgeMargin(int margin) {
		setBadgeMargin(margin, margin);
	}

	/**
	 * Distance from the target's side and from its top or bottom edge, in pixels.
	 */
	public void setBadgeMargin(int horizontal, int vertical) {
		mHorizontalMargin = horizontal;
		mVerticalMargin = vertical;
		applyPosition();
	}

	private void applyPosition() {
		ViewGroup.LayoutParams params = getLayoutParams();
		boolean top = mPosition <= 2;
		boolean right = mPosition % 2 == 0;
		if (params instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) params).gravity = (top ? Gravity.TOP : Gravity.BOTTOM)
					| (right ? Gravity.RIGHT : Gravity.LEFT);
		} else {
			return;
		}
		((ViewGroup.MarginLayoutParams) params).setMargins(mHorizontalMargin, mVerticalMargin,
				mHorizontalMargin, mVerticalMargin);
		setLayoutParams(params);
	}

	/**
	 * Frame put around a target that cannot hold the badge itself; later badges on the same
	 * target join it.
	 */
	private static class BadgeFrame extends FrameLayout {
		BadgeFrame(Context context) {
			super(context);
		}
	}
}
