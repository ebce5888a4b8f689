// Stands in for AMap's LocationSource: what gives the map the device's location; the map
// activates it while shown with its location layer on.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
