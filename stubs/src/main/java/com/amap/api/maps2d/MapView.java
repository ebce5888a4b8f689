// Stands in for AMap's 2D MapView: a placeholder for the map, a plain tinted area showing the
// device location the map has, or the centre it was moved to. It activates the map's location
// source each time it resumes.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;

public class MapView extends View {

	private final AMap mMap = new AMap(this);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mResumed;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public AMap getMap() {
		return mMap;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		mResumed = true;
		mMap.activateLocation();
	}

	public void onPause() {
		mResumed = false;
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	boolean isResumed() {
		return mResumed;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		Location location = mMap.getMyLocation();
		LatLng target = mMap.getTarget();
		String text;
		if (location != null) {
			mPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
			canvas.drawCircle(x, y, 8 * getResources().getDisplayMetrics().density, mPaint);
			text = location.getLatitude() + ", " + location.getLongitude();
		} else if (target != null) {
			text = target.latitude + ", " + target.longitude;
		} else {
			return;
		}
		mPaint.setColor(Color.DKGRAY);
		canvas.drawText(text, x, y + mPaint.getTextSize() * 2, mPaint);
	}
}
