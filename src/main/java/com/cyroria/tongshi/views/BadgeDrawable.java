/*
 * Sizes the badge once, at construction, from the system display density rather than any view's
 * context, so its bounds and intrinsic size agree before layout. The only way to make one is
 * through Builder: it gathers type, colour and number, and build() passes them to the private
 * constructor. At draw time the drawable's own alpha scales the badge colour's alpha, while the
 * white text uses it directly.
 */
package com.cyroria.tongshi.views;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * Rounded badge in badgeColor. Type 1 carries the number in white; any other type is a plain dot.
 * toSpannable() puts the badge into text as an image.
 */
public class BadgeDrawable extends Drawable {
	private static final int TYPE_NUMBER = 1;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mType;
	private final int mBadgeColor;
	private final String mText;
	private final int mWidth;
	private final int mHeight;
	private int mAlpha = 255;

	private BadgeDrawable(Builder builder) {
		float density = Resources.getSystem().getDisplayMetrics().density;
		mType = builder.type;
		mBadgeColor = builder.badgeColor;
		mText = String.valueOf(builder.number);
		mPaint.setTextSize(11 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mHeight = (int) (16 * density);
		if (mType == TYPE_NUMBER) {
			// At least round; longer numbers stretch it, e.g. "128" gets the text width plus
			// padding on both sides.
			mWidth = Math.max(mHeight, (int) (mPaint.measureText(mText) + 10 * density));
		} else {
			mWidth = (int) (8 * density);
		}
		// A dot uses its 8dp width for both sides; at density 2 it is 16 by 16 pixels.
		setBounds(0, 0, mWidth, mType == TYPE_NUMBER ? mHeight : mWidth);
	}

	@Override
	public void draw(Canvas canvas) {
		RectF rect = new RectF(getBounds());
		// Half the height as radius makes the ends semicircles, and square dot bounds become a
		// circle.
		float radius = rect.height() / 2f;
		mPaint.setColor(mBadgeColor);
		// Both alphas combine: a colour alpha of 255 with setAlpha(128) gives 255 * 128 / 255 =
		// 128.
		mPaint.setAlpha(Color.alpha(mBadgeColor) * mAlpha / 255);
		canvas.drawRoundRect(rect, radius, radius, mPaint);
		if (mType == TYPE_NUMBER) {
			mPaint.setColor(Color.WHITE);
			mPaint.setAlpha(mAlpha);
			// The ascent is negative and the descent positive, so subtracting their average moves
			// the glyphs' middle onto the rect's centre line.
			float baseline = rect.centerY() - (mPaint.descent() + mPaint.ascent()) / 2f;
			canvas.drawText(mText, rect.centerX(), baseline, mPaint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mType == TYPE_NUMBER ? mHeight : mWidth;
	}

	@Override
	public void setAlpha(int alpha) {
		mAlpha = alpha;
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	public SpannableString toSpannable() {
		SpannableString spannable = new SpannableString(" ");
		// The single space is the placeholder the image span replaces.
		spannable.setSpan(new ImageSpan(this), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	public static class Builder {
		/**
		 * Left at 0 unless type() is called, so the default build is a dot.
		 */
		private int type;
		private int badgeColor = Color.RED;
		private int number;

		public Builder type(int type) {
			this.type = type;
			return this;
		}

		public Builder badgeColor(int color) {
			this.badgeColor = color;
			return this;
		}

		public Builder number(int number) {
			this.number = number;
			return this;
		}

		public BadgeDrawable build() {
			return new BadgeDrawable(this);
		}
	}
}
