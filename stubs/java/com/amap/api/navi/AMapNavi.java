// Stand-in for the navigation SDK (route server): a drive or walk route between two points, its length
// the great-circle distance times a road factor of 1.3, its time at 30 km/h driving or 4.5 km/h walking,
// handed to the listener on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

public class AMapNavi {
	private static AMapNavi instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapNaviListener listener;

	public static AMapNavi getInstance(Context context) {
		if (instance == null)
			instance = new AMapNavi();
		return instance;
	}

	public void setAMapNaviListener(AMapNaviListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRoute(NaviLatLng from, NaviLatLng to) {
		route(from, to, 30 / 3.6);
	}

	public void calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
		route(from, to, 4.5 / 3.6);
	}

	private void route(NaviLatLng from, NaviLatLng to, double speed) {
		double la1 = Math.toRadians(from.getLatitude()), la2 = Math.toRadians(to.getLatitude());
		double dla = la2 - la1, dlo = Math.toRadians(to.getLongitude() - from.getLongitude());
		double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
		final int length = (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)) * 1.3);
		final int time = (int) Math.round(length / speed);
		handler.post(new Runnable() {
			public void run() {
				listener.onCalculateRouteSuccess(new AMapNaviPath(length, time));
			}
		});
	}
}
