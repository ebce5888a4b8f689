package com.cyroria.tongshi.event.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable user name inside a comment: drawn in the link colour without underline, and a tap
 * hands the span's position to the listener.
 */
public class NameClickable extends ClickableSpan {
	private final ISpanClick mListener;
	private final int mPosition;

	public NameClickable(ISpanClick listener, int position) {
		this.mListener = listener;
		this.mPosition = position;
	}

	@Override
	public void onClick(View widget) {
		mListener.onClick(mPosition);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
