// Stand-in for the map SDK's bounding box, built from the points included.
package com.amap.api.maps.model;

public class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static class Builder {
		private double s = 90, w = 180, n = -90, e = -180;

		public Builder include(LatLng p) {
			s = Math.min(s, p.latitude);
			n = Math.max(n, p.latitude);
			w = Math.min(w, p.longitude);
			e = Math.max(e, p.longitude);
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(s, w), new LatLng(n, e));
		}
	}
}
