// Stands in for AMap's Marker: a point marked on the map.
package com.amap.api.maps2d.model;

public class Marker {

	private LatLng mPosition;

	public LatLng getPosition() {
		return mPosition;
	}
}
