// Stand-in backend, invoices: the invoiceable amount (paid orders less what was invoiced), trips not yet invoiced,
// invoicing by amount or by trips, and the invoice history.
package backend;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static backend.Backend.*;

final class BillApi {
	private static final String[] FIELDS = {"title", "phone", "area", "receiver", "address", "taxpayerNo", "companyInfo", "companyAccInfo"};

	static void register() {
		on("/appV2/iWantInvoice.html", q -> {
			JsonObject inv = new JsonObject();
			List<JsonObject> bills = bills(q.user);
			JsonObject last = bills.isEmpty() ? new JsonObject() : bills.get(0);
			for (String k : FIELDS) inv.addProperty(k, s(last, k));
			inv.addProperty("billType", i(last, "billType"));
			inv.addProperty("idleCost", idle(q.user));
			return ok("", "invoice", inv);
		});
		on("/appV2/myTrips.html", q -> {
			int rows = q.i("rows") > 0 ? q.i("rows") : 10, page = Math.max(q.i("page"), 1);
			List<JsonObject> all = trips(q.user);
			List<JsonObject> trips = all.stream().skip((long) (page - 1) * rows).limit(rows).map(o -> obj("id", "" + i(o, "id"), "startTime",
					s(o, "takeTime").isEmpty() ? s(o, "startTime") : s(o, "takeTime"), "endTime", s(o, "endTime"),
					"meal", s(byId("meals", i(o, "mealId")), "name"), "primeCost", d(o, "cost"), "cost", d(o, "realCost")))
					.collect(Collectors.toList());
			return ok("", "page", obj("list", trips, "page", page, "total", all.size()));
		});
		on("/appV2/invoice.html", BillApi::invoice);
		on("/appV2/myInvoices.html", q -> ok("", "bills", bills(q.user).stream().map(Backend::pub).collect(Collectors.toList())));
	}

	private static List<JsonObject> bills(JsonObject u) {
		return all("bills").stream().filter(b -> i(b, "userId") == i(u, "id")).sorted((a, b) -> i(b, "id") - i(a, "id"))
				.collect(Collectors.toList());
	}

	/** Returned and paid orders not yet invoiced by trip, newest first. */
	private static List<JsonObject> trips(JsonObject u) {
		return all("orders").stream().filter(o -> i(o, "userId") == i(u, "id") && i(o, "state") == 2 && i(o, "isPay") == 1
				&& i(o, "_billed") == 0).sorted((a, b) -> i(b, "id") - i(a, "id")).collect(Collectors.toList());
	}

	private static double idle(JsonObject u) {
		double paid = 0;
		for (JsonObject o : all("orders")) if (i(o, "userId") == i(u, "id") && i(o, "isPay") == 1) paid += d(o, "realCost");
		for (JsonObject b : bills(u)) paid -= d(b, "cost");
		return money(Math.max(0, paid));
	}

	private static JsonObject invoice(Req q) {
		double cost = money(q.d("cost"));
		if (cost <= 0) return err(3, "请输入开票金额");
		if (cost > idle(q.user)) return err(2, "开票金额超过可开票金额");
		if (q.s("title").isEmpty()) return err(4, "请填写发票抬头");
		if (q.i("billType") == 1 && q.s("taxpayerNo").isEmpty()) return err(5, "请填写纳税人识别号");
		List<String> ids = Arrays.asList(q.s("tripIds").split(","));
		for (JsonObject o : trips(q.user)) if (ids.contains("" + i(o, "id"))) o.addProperty("_billed", 1);
		JsonObject b = obj("userId", i(q.user, "id"), "type", q.i("type"), "tripIds", q.s("tripIds"), "cost", cost,
				"billType", q.i("billType"), "createTime", time(System.currentTimeMillis()), "state", 0);
		for (String k : FIELDS) b.addProperty(k, q.s(k));
		add("bills", b);
		return ok("开票申请已提交");
	}
}
