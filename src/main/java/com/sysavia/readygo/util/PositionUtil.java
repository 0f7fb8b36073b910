/*
 * Converts coordinates between WGS-84 and the GCJ-02 offset system. transform builds the forward
 * offset as two polynomial-plus-sine series and scales them into degrees with the ellipsoid's
 * radii of curvature at that latitude. gcj_To_Gps84 approximates the inverse by reflecting that
 * forward offset.
 */
package com.sysavia.readygo.util;

import com.sysavia.readygo.obj.bean.Gps;

/**
 * WGS-84 与 GCJ-02 (火星坐标) 互转
 */
public class PositionUtil {
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	// WGS-84 -> GCJ-02，返回 {lat, lon}；国外坐标不偏移
	static double[] transform(double lat, double lon) {
		// Points outside this longitude/latitude box come back unchanged, so the inverse also
		// returns them unchanged.
		if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[]{lat, lon};
		}
		double x = lon - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Turns the latitude offset into degrees using the meridian radius
		// A(1-EE)/(1-EE·sin²lat)^1.5, since magic·sqrtMagic is that power.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		// Longitude uses the radius of the parallel, A/sqrt(magic)·cos(lat).
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[]{lat + dLat, lon + dLon};
	}

	public static Gps gcj_To_Gps84(double lat, double lon) {
		double[] g = transform(lat, lon);
		// This is a one-step inverse: it treats the input as WGS-84, takes its offset g - in and
		// subtracts it, giving 2·in - g. It is approximate because the offset is evaluated at the
		// input point, not at the unknown original.
		return new Gps(lat * 2 - g[0], lon * 2 - g[1]);
	}
}
