// Stand-in for the location SDK's client (GPS device and location server): after startLocation() it
// reports on the main thread at once and then every interval, until stopLocation(), the position given
// by the system properties readygo.lat / readygo.lng / readygo.city (default: Beijing, 39.9087,
// 116.3975, "北京市"), in GCJ-02 like the device SDK.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		public void run() {
			handler.postDelayed(this, option.getInterval());
			listener.onLocationChanged(new AMapLocation(
					Double.parseDouble(System.getProperty("readygo.lat", "39.9087")),
					Double.parseDouble(System.getProperty("readygo.lng", "116.3975")),
					System.getProperty("readygo.city", "北京市")));
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(fix);
		started = true;
		handler.post(fix);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(fix);
	}

	public boolean isStarted() {
		return started;
	}

	public void onDestroy() {
		stopLocation();
	}
}
