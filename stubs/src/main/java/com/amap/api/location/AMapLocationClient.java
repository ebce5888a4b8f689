// Stands in for AMap's AMapLocationClient, over Android's LocationManager: it reports the last
// known fix of an enabled provider at once, else the next fix any of them gives, as an
// AMapLocation on the main thread. Error code 12 when the app lacks the location permission,
// 13 when no provider is enabled.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

	private static final int ERROR_NO_PERMISSION = 12;
	private static final int ERROR_NO_PROVIDER = 13;

	private final Context mContext;
	private final LocationManager mLocationManager;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private AMapLocationListener mListener;
	private AMapLocationClientOption mOption = new AMapLocationClientOption();

	private final LocationListener mProviderListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Android's fix is passed on unchanged, here and for the last known fix, unlike AMap,
			// whose client gives GCJ-02 coordinates within mainland China.
			deliver(new AMapLocation(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public AMapLocationClient(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(AMapLocationListener listener) {
		mListener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		mOption = option;
	}

	public void startLocation() {
		if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			post(new AMapLocation("", ERROR_NO_PERMISSION));
			return;
		}
		try {
			List<String> providers = new ArrayList<String>(mLocationManager.getProviders(true));
			// The passive provider only passes on the fixes the others make.
			providers.remove(LocationManager.PASSIVE_PROVIDER);
			if (providers.isEmpty()) {
				post(new AMapLocation("", ERROR_NO_PROVIDER));
				return;
			}
			for (String provider : providers) {
				Location last = mLocationManager.getLastKnownLocation(provider);
				if (last != null) {
					post(new AMapLocation(last));
					if (mOption.isOnceLocation()) {
						return;
					}
					break;
				}
			}
			for (String provider : providers) {
				// Updates are asked for with no minimum time or distance, so each fix a provider
				// makes is delivered, unlike AMap, which reports continuous locations at the
				// option's interval, two seconds by default.
				mLocationManager.requestLocationUpdates(provider, 0, 0, mProviderListener, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			post(new AMapLocation("", ERROR_NO_PERMISSION));
		}
	}

	public void stopLocation() {
		mLocationManager.removeUpdates(mProviderListener);
		mMainHandler.removeCallbacksAndMessages(null);
	}

	public void onDestroy() {
		stopLocation();
		mListener = null;
	}

	private void post(final AMapLocation location) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(location);
			}
		});
	}

	private void deliver(AMapLocation location) {
		if (mOption.isOnceLocation()) {
			stopLocation();
		}
		if (mListener != null) {
			mListener.onLocationChanged(location);
		}
	}
}
