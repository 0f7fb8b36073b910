// Stand-in for the navigation SDK's computed route: its length (metres) and time (seconds).
package com.amap.api.navi.model;

public class AMapNaviPath {
	private final int length, time;

	public AMapNaviPath(int length, int time) {
		this.length = length;
		this.time = time;
	}

	public int getAllLength() {
		return length;
	}

	public int getAllTime() {
		return time;
	}
}
