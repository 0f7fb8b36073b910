// Stand-in for the location SDK's fix: a Location (GCJ-02 degrees, like the device SDK) with the city
// and an error code (0 = located).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String city;

	public AMapLocation(double latitude, double longitude, String city) {
		super("lbs");
		setLatitude(latitude);
		setLongitude(longitude);
		setAccuracy(10);
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public int getErrorCode() {
		return 0;
	}

	public String getErrorInfo() {
		return "success";
	}
}
