// Stand-in for the map SDK's POI overlay helper: the app declares one but never creates it, so it draws nothing.
package com.amap.api.maps.overlay;

public class PoiOverlay {
	public void removeFromMap() {
	}
}
