// Stands in for AMap's Marker: a point marked on the map.
package com.amap.api.maps2d.model;

public class Marker {

	private final LatLng mPosition;

	public Marker(LatLng position) {
		mPosition = position;
	}

	public LatLng getPosition() {
		return mPosition;
	}
}
