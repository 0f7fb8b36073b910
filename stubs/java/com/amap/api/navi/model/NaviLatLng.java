// Stand-in for the navigation SDK's point (GCJ-02 degrees), Parcelable to travel in an Intent.
package com.amap.api.navi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NaviLatLng implements Parcelable {
	private final double latitude, longitude;

	public NaviLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(latitude);
		out.writeDouble(longitude);
	}

	public static final Creator<NaviLatLng> CREATOR = new Creator<NaviLatLng>() {
		public NaviLatLng createFromParcel(Parcel in) {
			return new NaviLatLng(in.readDouble(), in.readDouble());
		}

		public NaviLatLng[] newArray(int size) {
			return new NaviLatLng[size];
		}
	};
}
