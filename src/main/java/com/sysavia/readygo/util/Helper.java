/*
 * Static helpers for Gson JSON parsing, picking one count out of a comma-separated list, distance
 * text, and coordinate conversion through PositionUtil into AMap LatLng and NaviLatLng.
 */
package com.sysavia.readygo.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.google.gson.Gson;

/**
 * 通用工具：JSON 解析、车辆等级、距离格式、坐标转换
 */
public class Helper {
	private static final Gson gson = new Gson();

	// JSON 字节 -> 对象，解析失败返回 null
	public static Object getEntity(byte[] data, Class<?> cls) {
		try {
			// The bytes are decoded as UTF-8; any exception, including null data or bad JSON,
			// returns null.
			return gson.fromJson(new String(data, "UTF-8"), cls);
		} catch (Exception e) {
			return null;
		}
	}

	// levels 形如 "经济,商务,豪华" 的空闲数 "3,1,0"，index 从 1 开始
	public static String splitVehicleLevel(String levels, int index) {
		if (levels == null) {
			return "0";
		}
		String[] s = levels.split(",");
		// For "3,1,0", index 2 gives "1" and index 4 gives "0". split drops trailing empty parts,
		// so "3,1," with index 3 also gives "0", as does a blank part; non-blank parts come back
		// untrimmed.
		return index <= s.length && s[index - 1].trim().length() > 0 ? s[index - 1] : "0";
	}

	// 米 -> "850m" / "1.2km"
	public static String formatDistance(double meters) {
		if (meters < 1000) {
			// Math.round returns a long, which matches %d; 999.6 rounds to "1000m" because the
			// check uses the unrounded value.
			return String.format("%dm", Math.round(meters));
		}
		return String.format("%.1fkm", meters / 1000);
	}

	// WGS-84 -> GCJ-02 (地图坐标)
	public static LatLng convertFromGPS(double lat, double lng) {
		// g[0] is used as the latitude and g[1] as the longitude.
		double[] g = PositionUtil.transform(lat, lng);
		return new LatLng(g[0], g[1]);
	}

	public static NaviLatLng convertFromGPS_navi(double lat, double lng) {
		double[] g = PositionUtil.transform(lat, lng);
		return new NaviLatLng(g[0], g[1]);
	}
}
