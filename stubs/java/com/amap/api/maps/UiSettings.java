// Stand-in for the map SDK's control settings: the values are only recorded (no controls are drawn).
package com.amap.api.maps;

public class UiSettings {
	private boolean compass, zoomControls;

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}
}
