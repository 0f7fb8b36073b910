// Stand-in backend, charging: a station's poles, choosing a pole by its number, the pole's live state (energy,
// time and cost growing while it charges), pole control and the charging statements.
// Pole state: 0 idle, 1 charging, 2 fault; type 0 fast, 1 slow; lock 1 up, 0 down.
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import static backend.Backend.*;

final class ChargeApi {
	static void register() {
		free("/appV2/polesByStation.html", q -> ok("", "poles", all("poles").stream()
				.filter(p -> i(p, "stationId") == q.i("stationId")).map(ChargeApi::view).collect(Collectors.toList())));
		on("/appV2/iWantCharge.html", q -> {
			JsonObject p = q.s("vin").isEmpty() ? charging(q.user) : vin(q.s("vin"));
			if (p == null) return q.s("vin").isEmpty() ? err(4, "您当前没有正在充电的充电桩") : err(2, "充电桩不存在");
			if (i(p, "_user") != i(q.user, "id") && (i(p, "state") != 0 || i(p, "online") != 1))
				return err(3, i(p, "state") == 1 ? "该充电桩正在使用中" : "该充电桩暂不可用");
			return ok("", "pole", view(p));
		});
		on("/appV2/pole.html", q -> {
			JsonObject p = vin(q.s("vin"));
			return p == null ? err(2, "充电桩不存在") : ok("", "pole", view(p));
		});
		on("/appV2/poleCtrl.html", ChargeApi::ctrl);
		on("/appV2/statements.html", q -> {
			int rows = q.i("rows") > 0 ? q.i("rows") : 10;
			return ok("", "statements", all("statements").stream().filter(st -> i(st, "userId") == i(q.user, "id"))
					.sorted((a, b) -> i(b, "id") - i(a, "id")).skip((long) (Math.max(q.i("page"), 1) - 1) * rows).limit(rows)
					.map(Backend::pub).collect(Collectors.toList()));
		});
	}

	private static JsonObject vin(String vin) {
		for (JsonObject p : all("poles")) if (s(p, "vin").equals(vin)) return p;
		return null;
	}

	private static JsonObject charging(JsonObject u) {
		for (JsonObject p : all("poles")) if (i(p, "state") == 1 && i(p, "_user") == i(u, "id")) return p;
		return null;
	}

	/** A pole for the app: station, and while charging the energy, state of charge, time and cost so far. */
	static JsonObject view(JsonObject p) {
		JsonObject c = pub(p), st = byId("stations", i(p, "stationId"));
		long sec = i(p, "state") == 1 ? (System.currentTimeMillis() - l(p, "_start")) / 1000 : 0;
		double kwh = money(d(p, "power") * sec / 3600);
		c.addProperty("stationName", s(st, "name"));
		c.addProperty("position", s(st, "name") + " " + s(p, "name"));
		c.addProperty("gun", i(p, "state") == 1 ? "已插枪" : "未插枪");
		c.addProperty("voltage", i(p, "type") == 0 ? 380 : 220);
		c.addProperty("current", i(p, "state") == 1 ? money(d(p, "power") * 1000 / (i(p, "type") == 0 ? 380 : 220)) : 0);
		c.addProperty("energy", kwh);
		c.addProperty("soc", i(p, "state") == 1 ? (int) Math.min(100, 30 + kwh * 2) : 0);
		c.addProperty("chgTime", String.format("%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60));
		c.addProperty("startTime", i(p, "state") == 1 ? time(l(p, "_start")) : "");
		c.addProperty("chgCost", money(kwh * d(p, "price")));
		c.addProperty("serviceCost", money(kwh * d(p, "servicePrice")));
		c.addProperty("cost", money(kwh * (d(p, "price") + d(p, "servicePrice"))));
		return c;
	}

	/** Control codes: 1 start, 2 stop (makes a statement and charges the account), 3 lock up, 4 lock down. */
	private static JsonObject ctrl(Req q) {
		JsonObject p = vin(q.s("vin")), u = q.user;
		if (p == null) return err(2, "充电桩不存在");
		boolean other = i(p, "state") == 1 && i(p, "_user") != i(u, "id");
		switch (q.i("ctrlCode")) {
			case 1:
				if (i(p, "state") != 0 || i(p, "online") != 1) return err(3, "该充电桩暂不可用");
				if (charging(u) != null) return err(5, "您已有正在充电的充电桩");
				p.addProperty("state", 1);
				p.addProperty("_user", i(u, "id"));
				p.addProperty("_start", System.currentTimeMillis());
				return ok("开始充电", "poles", List.of(view(p)));
			case 2:
				if (i(p, "state") != 1 || other) return err(6, "该充电桩没有您的充电");
				JsonObject c = view(p);
				add("statements", obj("userId", i(u, "id"), "flowNo", "CD" + time(System.currentTimeMillis()).replaceAll("\\D", "") + i(p, "id"),
						"position", s(c, "position"), "chgTime", s(c, "chgTime"), "startTime", s(c, "startTime"),
						"endTime", time(System.currentTimeMillis()), "energy", d(c, "energy"), "cost", d(c, "cost"),
						"chgCost", d(c, "chgCost"), "serviceCost", d(c, "serviceCost"), "type", OrderApi.current(u) != null && i(OrderApi.current(u), "state") <= 1 ? 0 : 1));
				if (d(c, "cost") > 0) trade(u, "充电消费", -d(c, "cost"));
				p.addProperty("state", 0);
				p.remove("_user");
				p.remove("_start");
				return ok("充电已结束，费用" + d(c, "cost") + "元", "poles", List.of(view(p)));
			case 3:
			case 4:
				if (other) return err(3, "该充电桩正在使用中");
				p.addProperty("lock", q.i("ctrlCode") == 3 ? 1 : 0);
				return ok(q.i("ctrlCode") == 3 ? "地锁已升起" : "地锁已降下", "poles", List.of(view(p)));
			default:
				return err(13, "不支持的控制指令");
		}
	}
}
