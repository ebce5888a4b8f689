// Stands in for AMap's AMapLocationClientOption: how an AMapLocationClient locates.
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	private boolean mOnceLocation;

	/** Every mode asks all the device's enabled location providers. */
	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	/** With true the client stops after the first fix or failure. */
	public AMapLocationClientOption setOnceLocation(boolean once) {
		mOnceLocation = once;
		return this;
	}

	boolean isOnceLocation() {
		return mOnceLocation;
	}
}
