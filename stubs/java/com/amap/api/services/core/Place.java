// Stand-in data for the map search services: the named places (GCJ-02 degrees) that PoiSearch, Inputtips
// and DistrictSearch answer from, in place of the map servers.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public class Place {
	private static final String BJ = "北京市", SH = "上海市";
	private static final Place[] ALL = {
			new Place("天安门广场", BJ, 39.9031, 116.3976),
			new Place("王府井", BJ, 39.9149, 116.4103),
			new Place("北京站", BJ, 39.9029, 116.4270),
			new Place("国贸", BJ, 39.9087, 116.4605),
			new Place("三里屯", BJ, 39.9334, 116.4540),
			new Place("中关村", BJ, 39.9833, 116.3162),
			new Place("北京西站", BJ, 39.8949, 116.3215),
			new Place("国家体育场", BJ, 39.9929, 116.3965),
			new Place("人民广场", SH, 31.2317, 121.4752),
			new Place("静安寺", SH, 31.2235, 121.4455),
			new Place("上海站", SH, 31.2494, 121.4557),
			new Place("外滩", SH, 31.2400, 121.4900) };

	public final String name, city;
	public final double latitude, longitude;

	private Place(String name, String city, double latitude, double longitude) {
		this.name = name;
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** "北京" and "北京市" are the same city */
	public boolean inCity(String city) {
		return city.length() > 0 && (this.city.startsWith(city) || city.startsWith(this.city));
	}

	/** the places whose name holds the keyword, within the city when one is given */
	public static List<Place> find(String keyword, String city) {
		List<Place> found = new ArrayList<Place>();
		for (Place p : ALL)
			if (p.name.contains(keyword) && (city.isEmpty() || p.inCity(city)))
				found.add(p);
		return found;
	}
}
