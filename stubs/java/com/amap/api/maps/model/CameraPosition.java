// Stand-in for the map SDK's camera position: the zoom of the shown area.
package com.amap.api.maps.model;

public class CameraPosition {
	public final float zoom;

	public CameraPosition(float zoom) {
		this.zoom = zoom;
	}
}
