package com.cyroria.tongshi.event.spannable;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.BaseMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Touch handling for a comment text holding clickable names. A touch on a name highlights that
 * name (spanBgColorRes) and a tap on it runs the span. A touch elsewhere highlights the whole text
 * (textBgColorRes) and leaves the tap to the TextView's own click listener, which asks
 * isPassToTv() to tell the two apart.
 */
public class CircleMovementMethod extends BaseMovementMethod {
	private final int mTextBgColorRes;
	private final int mSpanBgColorRes;
	private ClickableSpan mPressedSpan;
	private BackgroundColorSpan mHighlight;
	private boolean mPassToTv = true;

	public CircleMovementMethod(int textBgColorRes, int spanBgColorRes) {
		this.mTextBgColorRes = textBgColorRes;
		this.mSpanBgColorRes = spanBgColorRes;
	}

	/**
	 * True when the last touch did not start on a name.
	 */
	public boolean isPassToTv() {
		return mPassToTv;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPressedSpan = getSpanAt(widget, buffer, event);
			mPassToTv = mPressedSpan == null;
			if (mPressedSpan != null) {
				highlight(widget, buffer, mSpanBgColorRes, buffer.getSpanStart(mPressedSpan), buffer.getSpanEnd(mPressedSpan));
			} else {
				highlight(widget, buffer, mTextBgColorRes, 0, buffer.length());
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			// Sliding off the pressed name cancels its tap.
			if (mPressedSpan != null && getSpanAt(widget, buffer, event) != mPressedSpan) {
				mPressedSpan = null;
				clearHighlight(buffer);
			}
			return true;
		case MotionEvent.ACTION_UP:
			clearHighlight(buffer);
			if (mPressedSpan != null) {
				mPressedSpan.onClick(widget);
				mPressedSpan = null;
			}
			Selection.removeSelection(buffer);
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPressedSpan = null;
			clearHighlight(buffer);
			return true;
		}
		return super.onTouchEvent(widget, buffer, event);
	}

	private ClickableSpan getSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
		Layout layout = widget.getLayout();
		if (layout == null) {
			return null;
		}
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		int line = layout.getLineForVertical(y);
		// Past the end of a line counts as outside the text, not as its last character.
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return null;
		}
		int offset = layout.getOffsetForHorizontal(line, x);
		ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
		return spans.length > 0 ? spans[0] : null;
	}

	private void highlight(TextView widget, Spannable buffer, int colorRes, int start, int end) {
		clearHighlight(buffer);
		mHighlight = new BackgroundColorSpan(widget.getResources().getColor(colorRes));
		buffer.setSpan(mHighlight, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private void clearHighlight(Spannable buffer) {
		if (mHighlight != null) {
			buffer.removeSpan(mHighlight);
			mHighlight = null;
		}
	}
}
