// Stand-in backend, car orders: booking, estimate, car control and return (priced from the plan), relet, history,
// paying and cancelling. Order state: 0 booked, 1 in use, 2 returned, 3 cancelled; isPay 0/1.
package backend;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static backend.Backend.*;

/**
 * Maps order URLs to handlers through on and free; each handler reads the request and edits the
 * shared order, vehicle, coupon and user JSON records in place. Booking sets the vehicle to state
 * 1 and adds an order in state 0. ctrl moves the order to state 1 on any code other than 2 or 7,
 * even an unsupported one. Code 7 prices the trip with price, sets state 2 and frees the car at
 * the return point, and pay then settles it from a coupon and the balance. current lets booking
 * refuse a second open or unpaid order, and view joins an order with its vehicle, plan and points
 * for replies.
 */
final class OrderApi {
	static void register() {
		on("/appV2/confirmOrder.html", OrderApi::book);
		free("/appV2/estimateOrder.html", q -> {
			JsonObject m = byId("meals", q.i("mealId"));
			if (m == null) return err(2, "套餐不存在");
			long from = parse(q.s("startTime")), to = parse(q.s("endTime"));
			if (to <= from) return err(3, "还车时间应晚于取车时间");
			return ok("", "price", d(price(m, 1, 0, 0, from, to), "cost"));
		});
		on("/appV2/doCtrl.html", OrderApi::ctrl);
		on("/appV2/getReletInfo.html", q -> {
			JsonObject o = mine(q), m = byId("meals", q.i("mealId"));
			if (o == null || i(o, "state") > 1) return err(10, "订单不存在或已结束");
			if (m == null || q.i("num") < 1) return err(2, "套餐不存在");
			double cost = money(d(m, "price") * q.i("num"));
			return ok("续租" + q.i("num") + "份" + s(m, "name") + "，费用" + cost + "元", "cost", cost, "price", d(m, "price"),
					"realCost", cost, "time", time(end(o) + 60000L * i(m, "minutes") * q.i("num")), "tips", s(m, "tip"));
		});
		on("/appV2/relet.html", q -> {
			JsonObject o = mine(q), m = byId("meals", q.i("mealId"));
			if (o == null || i(o, "state") > 1) return err(10, "订单不存在或已结束");
			if (m == null || q.i("num") < 1) return err(2, "套餐不存在");
			o.addProperty("reletCost", money(d(o, "reletCost") + d(m, "price") * q.i("num")));
			o.addProperty("_extraMin", i(o, "_extraMin") + i(m, "minutes") * q.i("num"));
			return ok("续租成功", "order", view(o));
		});
		on("/appV2/order.html", q -> {
			JsonObject o = mine(q);
			return o == null ? err(11, "订单不存在") : ok("", "order", view(o));
		});
		on("/appV2/orders.html", q -> {
			List<String> st = Arrays.asList(q.s("stateSet").split(",")), pay = Arrays.asList(q.s("payStateSet").split(","));
			int rows = q.i("rows") > 0 ? q.i("rows") : 10;
			return ok("", "orders", all("orders").stream().filter(o -> i(o, "userId") == i(q.user, "id"))
					.filter(o -> q.s("stateSet").isEmpty() || st.contains("" + i(o, "state")))
					.filter(o -> q.s("payStateSet").isEmpty() || pay.contains("" + i(o, "isPay")))
					.sorted((a, b) -> i(b, "id") - i(a, "id")).skip((long) (Math.max(q.i("page"), 1) - 1) * rows).limit(rows)
					.map(OrderApi::view).collect(Collectors.toList()));
		});
		on("/appV2/pay.html", OrderApi::pay);
		on("/app/cancelOrder.html", q -> {
			JsonObject o = mine(q);
			if (o == null) return err(11, "订单不存在");
			if (i(o, "state") != 0) return err(12, "只能取消未取车的订单");
			o.addProperty("state", 3);
			o.addProperty("isPay", 1);
			o.addProperty("endTime", time(System.currentTimeMillis()));
			byId("vehicles", i(o, "vehicleId")).addProperty("state", 0);
			return ok("订单已取消");
		});
	}

	/** The user's order named by orderId. */
	private static JsonObject mine(Req q) {
		JsonObject o = byId("orders", q.i("orderId"));
		return o != null && i(o, "userId") == i(q.user, "id") ? o : null;
	}

	/** The order that holds the user: open (booked or in use), or returned and unpaid. */
	static JsonObject current(JsonObject u) {
		JsonObject r = null;
		for (JsonObject o : all("orders"))
			if (i(o, "userId") == i(u, "id") && (i(o, "state") <= 1 || i(o, "state") == 2 && i(o, "isPay") == 0)) r = o;
		return r;
	}

	/** An order for the app, with its vehicle, model, plan and points. */
	static JsonObject view(JsonObject o) {
		if (o == null) return null;
		JsonObject c = pub(o), v = PointApi.vehicle(byId("vehicles", i(o, "vehicleId")), null), m = byId("meals", i(o, "mealId"));
		for (String k : new String[]{"modelId", "licPlate", "brand", "model", "level", "pic", "mileage", "soc"}) c.add(k, v.get(k));
		c.addProperty("meal", s(m, "name"));
		c.addProperty("mealType", i(m, "type"));
		c.addProperty("price", d(m, "price"));
		c.addProperty("pointName", s(byId("points", i(o, "pointId")), "name"));
		c.addProperty("retPointName", s(byId("points", i(o, "retPointId")), "name"));
		c.addProperty("mac", String.format("00:0E:0E:00:00:%02X", i(o, "vehicleId"))); // the car's Bluetooth module
		if (i(o, "state") <= 1) c.addProperty("preEndTime", time(end(o)));
		return c;
	}

	private static long parse(String t) {
		try {
			String f = t.length() == 16 ? t + ":00" : t;
			return java.time.LocalDateTime.parse(f.replace(' ', 'T')).atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
		} catch (RuntimeException e) {
			return System.currentTimeMillis();
		}
	}

	/** Expected return: the start plus the minutes the plan (times num) and relets cover. */
	private static long end(JsonObject o) {
		JsonObject m = byId("meals", i(o, "mealId"));
		return from(o) + 60000L * (i(m, "minutes") * i(o, "num") + i(o, "_extraMin"));
	}

	private static long from(JsonObject o) {
		return l(o, "_take") > 0 ? l(o, "_take") : l(o, "_created");
	}

	/** Plan price times num, plus relets, plus every minute beyond the covered time at the model's per-minute price. */
	private static JsonObject price(JsonObject m, int num, double relet, int extraMin, long from, long to) {
		double base = 0;
		for (JsonObject b : all("meals")) if (i(b, "modelId") == i(m, "modelId") && i(b, "type") == 0) base = d(b, "price");
		int min = (int) Math.max(1, Math.ceil((to - from) / 60000.0)), over = Math.max(0, min - i(m, "minutes") * num - extraMin);
		return obj("minutes", min, "cost", money(d(m, "price") * num + relet + over * base));
	}

	private static JsonObject book(Req q) {
		JsonObject u = q.user, v = byId("vehicles", q.i("vehicleId")), m = byId("meals", q.i("mealId"));
		if (i(u, "state") != 1) return err(5, "账户未通过审核，暂不能租车");
		if (current(u) != null) return err(6, "您有未完成或未支付的订单");
		if (balance(u) < 0) return err(7, "押金不足，请先充值");
		if (v == null || i(v, "state") != 0) return err(8, "该车辆已被预订");
		if (m == null || i(m, "modelId") != i(v, "modelId")) return err(9, "套餐不存在");
		long now = System.currentTimeMillis();
		v.addProperty("state", 1);
		JsonObject o = add("orders", obj("userId", i(u, "id"), "vehicleId", i(v, "id"), "pointId", i(v, "pointId"),
				"retPointId", i(v, "pointId"), "mealId", i(m, "id"), "num", Math.max(1, q.i("num")), "state", 0, "isPay", 0,
				"rentType", 1, "orderPassword", "" + (100000 + RND.nextInt(900000)), "startTime", q.s("startTime"),
				"createTime", time(now), "takeTime", "", "endTime", "", "cost", 0, "reletCost", 0, "couponCost", 0,
				"accountCost", 0, "realCost", 0, "_created", now));
		o.addProperty("orderNo", "ZC" + time(now).replaceAll("\\D", "") + i(o, "id"));
		return ok("预订成功", "order", view(o));
	}

	/** Control codes: 1 take, 2 find, 3 lock, 4 unlock, 5 horn, 6 lights, 7 return. */
	private static JsonObject ctrl(Req q) {
		JsonObject o = mine(q);
		if (o == null) return err(11, "订单不存在");
		if (i(o, "state") > 1) return err(10, "订单已结束");
		long now = System.currentTimeMillis();
		int code = q.i("ctrlCode");
		if (code != 7 && code != 2 && i(o, "state") == 0) {
			o.addProperty("state", 1);
			o.addProperty("_take", now);
			o.addProperty("takeTime", time(now));
		}
		switch (code) {
			case 1: return ok("取车成功，车门已打开", "order", view(o));
			case 2: return ok("寻车指令已发送", "order", view(o));
			case 3: return ok("锁车成功", "order", view(o));
			case 4: return ok("开锁成功", "order", view(o));
			case 5: return ok("鸣笛指令已发送", "order", view(o));
			case 6: return ok("开灯指令已发送", "order", view(o));
			case 7:
				JsonObject p = price(byId("meals", i(o, "mealId")), i(o, "num"), d(o, "reletCost"), i(o, "_extraMin"), from(o), now);
				o.addProperty("state", 2);
				o.addProperty("endTime", time(now));
				o.addProperty("minutes", i(p, "minutes"));
				o.addProperty("cost", d(p, "cost"));
				o.addProperty("realCost", d(p, "cost"));
				JsonObject v = byId("vehicles", i(o, "vehicleId"));
				v.addProperty("state", 0);
				v.addProperty("pointId", i(o, "retPointId"));
				return ok("还车成功，费用" + d(p, "cost") + "元", "order", view(o));
			default: return err(13, "不支持的控制指令");
		}
	}

	private static JsonObject pay(Req q) {
		JsonObject o = mine(q), u = q.user, c = null;
		if (o == null) return err(11, "订单不存在");
		if (i(o, "state") != 2 || i(o, "isPay") == 1) return err(14, "订单无需支付");
		double cost = d(o, "cost"), reduce = 0, account = money(q.d("accountCost"));
		if (!q.s("couponId").isEmpty() && !q.s("couponId").equals("0")) {
			c = byId("coupons", q.i("couponId"));
			if (c == null || i(c, "userId") != i(u, "id") || i(c, "state") != 0 || cost < d(c, "leastCost")) return err(3, "优惠券不可用");
			reduce = money(Math.min(cost, i(c, "type") == 0 ? d(c, "reduceCost") : cost * (1 - d(c, "discount") / 10)));
		}
		if ((account > 0 || !q.s("superPwd").isEmpty()) && !s(u, "_superPassword").equals(q.s("superPwd"))) return err(2, "超级密码错误");
		if (account > balance(u)) return err(4, "余额不足");
		if (account + reduce < cost - 0.005) return err(5, "还需支付" + money(cost - reduce - account) + "元");
		if (c != null) c.addProperty("state", 1);
		if (account > 0) trade(u, "订单支付", -account);
		o.addProperty("isPay", 1);
		o.addProperty("couponCost", reduce);
		o.addProperty("accountCost", account);
		o.addProperty("realCost", money(cost - reduce));
		return ok("支付成功");
	}
}
