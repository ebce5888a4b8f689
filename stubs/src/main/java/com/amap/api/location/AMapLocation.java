// Stands in for AMap's AMapLocation: a location fix, or the error code of a failed attempt
// (0 for a fix, 12 when the app may not read the location).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final int mErrorCode;

	AMapLocation(Location fix) {
		super(fix);
		mErrorCode = 0;
	}

	AMapLocation(String provider, int errorCode) {
		super(provider);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
