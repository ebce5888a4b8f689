// Stands in for AMap's CameraUpdate: a change of the map's centre or of its zoom.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdate {

	/** The new centre, or null to keep it. */
	final LatLng mTarget;
	/** The new zoom, or NaN to keep it. */
	final float mZoom;

	CameraUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}
}
