// Stand-in for the map SDK's control settings: ignored (no controls are drawn).
package com.amap.api.maps;

public class UiSettings {
	public void setCompassEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
