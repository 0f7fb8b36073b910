// Stand-in backend, the map: cities, rental points and their vehicles, price plans, charging stations, ads, version.
package backend;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static backend.Backend.*;

/**
 * Registers map handlers through free, plus getMealInfo through on, and builds each reply from the
 * shared points, stations, vehicles, models, meals and poles lists. point, station and vehicle
 * copy a record with pub and add counts or model fields plus a distance, which is 0 when the
 * request's lat is 0. near and the vehicle lists sort by that distance. OrderApi.view also calls
 * vehicle, with a null request, so its distance is 0.
 */
final class PointApi {
	static void register() {
		free("/appV2/cities.html", q -> ok("", "cities", all("cities")));
		free("/appV2/pointsByPos.html", q -> ok("", "points", near("points", q, true)));
		free("/appV2/pointByPos.html", q -> {
			List<JsonObject> l = near("points", q, false);
			return l.isEmpty() ? err(2, "附近没有租赁点") : ok("", "point", l.get(0));
		});
		free("/appV2/getPoint.html", q -> {
			JsonObject p = byId("points", q.i("pointId"));
			return p == null ? err(2, "租赁点不存在") : ok("", "point", point(p, q));
		});
		free("/appV2/getStation.html", q -> {
			JsonObject st = byId("stations", q.i("stationId"));
			return st == null ? err(2, "充电站不存在") : ok("", "station", station(st, q));
		});
		free("/appV2/chgStations.html", q -> ok("", "stations", near("stations", q, true)));
		free("/appV2/vehiclesByPoint.html", q -> ok("", "vehicles", all("vehicles").stream()
				.filter(v -> i(v, "pointId") == q.i("pointId") && i(v, "state") == 0).map(v -> vehicle(v, q)).collect(Collectors.toList())));
		free("/appV2/useVehNow.html", q -> ok("", "vehicles", all("vehicles").stream().filter(v -> i(v, "state") == 0)
				.map(v -> vehicle(v, q)).sorted(Comparator.comparingDouble(v -> d(v, "distance"))).collect(Collectors.toList())));
		free("/appV2/getPriceByModel.html", q -> {
			JsonObject p = new JsonObject();
			String[][] keys = {{"baseId", "basePrice", "tipHours"}, {"dayId", "priceOfDay", "tipDay"},
					{"nightId", "priceOfNight", "tipNight"}, {"weekId", "priceOfWeek", "tipWeek"}};
			for (JsonObject m : all("meals")) {
				if (i(m, "modelId") != q.i("modelId")) continue;
				String[] k = keys[i(m, "type")];
				p.addProperty(k[0], i(m, "id"));
				p.add(k[1], m.get("price"));
				p.addProperty(k[2], s(m, "tip"));
			}
			return p.size() == 0 ? err(2, "该车型暂无价格") : ok("", "price", p);
		});
		on("/appV2/getMealInfo.html", q -> {
			JsonObject m = byId("meals", q.i("mealId"));
			return m == null ? err(2, "套餐不存在") : res(0, s(m, "tip"), obj("startTime", time(System.currentTimeMillis())));
		});
		free("/appV2/ads.html", q -> res(0, "", db.get("ads")));
		free("/appV2/version.html", q -> res(0, "", db.get("version")));
	}

	/** Points or stations of the asked city (all for none), nearest first. */
	private static List<JsonObject> near(String list, Req q, boolean byCity) {
		String city = q.s("city").replace("市", "");
		return all(list).stream().filter(o -> !byCity || city.isEmpty() || s(o, "city").replace("市", "").equals(city))
				.map(o -> list.equals("points") ? point(o, q) : station(o, q))
				.sorted(Comparator.comparingDouble(o -> d(o, "distance"))).collect(Collectors.toList());
	}

	private static long distance(JsonObject o, Req q) {
		return q.d("lat") == 0 ? 0 : dist(q.d("lat"), q.d("lng"), d(o, "lat"), d(o, "lng"));
	}

	/** A point with its distance and idle cars per level, "economy,business,luxury". */
	static JsonObject point(JsonObject p, Req q) {
		int[] n = new int[3];
		for (JsonObject v : all("vehicles"))
			if (i(v, "pointId") == i(p, "id") && i(v, "state") == 0) n[i(byId("models", i(v, "modelId")), "level") - 1]++;
		JsonObject c = pub(p);
		c.addProperty("distance", distance(p, q));
		c.addProperty("levels", n[0] + "," + n[1] + "," + n[2]);
		return c;
	}

	/** A station with its distance and fast/slow poles, all and idle (online and free). */
	static JsonObject station(JsonObject st, Req q) {
		int[] n = new int[4];
		for (JsonObject p : all("poles"))
			if (i(p, "stationId") == i(st, "id")) {
				int k = i(p, "type") == 0 ? 0 : 2;
				n[k]++;
				if (i(p, "state") == 0 && i(p, "online") == 1) n[k + 1]++;
			}
		JsonObject c = pub(st);
		c.addProperty("distance", distance(st, q));
		c.addProperty("fastCount", n[0]);
		c.addProperty("fastCountIdle", n[1]);
		c.addProperty("slowCount", n[2]);
		c.addProperty("slowCountIdle", n[3]);
		return c;
	}

	/** A vehicle with its model (brand, model, level text, picture) and its point. */
	static JsonObject vehicle(JsonObject v, Req q) {
		JsonObject m = byId("models", i(v, "modelId")), p = byId("points", i(v, "pointId")), c = pub(v);
		c.addProperty("brand", s(m, "brand"));
		c.addProperty("model", s(m, "model"));
		c.addProperty("level", LEVELS[i(m, "level") - 1]);
		c.addProperty("pic", s(m, "pic"));
		c.addProperty("pointName", s(p, "name"));
		c.addProperty("distance", q == null ? 0 : distance(p, q));
		return c;
	}
}
