// Stand-in for the search services' place of interest.
package com.amap.api.services.core;

public class PoiItem {
	private final LatLonPoint point;

	public PoiItem(LatLonPoint point) {
		this.point = point;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
