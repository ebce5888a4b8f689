// Stands in for AMap's UiSettings: the map's controls. The placeholder map shows none.
package com.amap.api.maps2d;

public class UiSettings {

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
