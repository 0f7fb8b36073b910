/*
 * Wraps a map marker; the options argument is not stored, only the marker.
 */
package com.sysavia.readygo.extend.map;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

/**
 * 地图上的一个标记（由 options 创建）
 */
public class MarkerEx {
	private Marker marker;

	public MarkerEx(MarkerOptions options, Marker marker) {
		this.marker = marker;
	}

	public Marker getMarker() {
		return marker;
	}
}
