// Stands in for AMap's 2D AMap: the state of a map, its centre, zoom and the device location
// its LocationSource last gave. Nothing is rendered; MapView is a placeholder.
package com.amap.api.maps2d;

import android.location.Location;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

public class AMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	private final MapView mMapView;
	private final UiSettings mUiSettings = new UiSettings();
	private LocationSource mLocationSource;
	private boolean mMyLocationEnabled;
	private LatLng mTarget;
	private float mZoom;
	private Location mMyLocation;

	private final LocationSource.OnLocationChangedListener mMyLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			mMyLocation = location;
			mMapView.invalidate();
		}
	};

	AMap(MapView mapView) {
		mMapView = mapView;
	}

	public void setLocationSource(LocationSource source) {
		mLocationSource = source;
	}

	/** Info windows open over markers, which the placeholder never shows. */
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	/** Turns the location layer on: the location source is activated while the map is resumed. */
	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		if (mMapView.isResumed()) {
			activateLocation();
		}
	}

	/** The placeholder has nothing to load: the listener is told once the view has been laid out. */
	public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
		mMapView.post(new Runnable() {
			@Override
			public void run() {
				listener.onMapLoaded();
			}
		});
	}

	public void moveCamera(CameraUpdate update) {
		if (update.mTarget != null) {
			mTarget = update.mTarget;
		}
		if (!Float.isNaN(update.mZoom)) {
			mZoom = update.mZoom;
		}
	}

	void activateLocation() {
		if (mMyLocationEnabled && mLocationSource != null) {
			mLocationSource.activate(mMyLocationListener);
		}
	}

	LatLng getTarget() {
		return mTarget;
	}

	Location getMyLocation() {
		return mMyLocation;
	}
}
