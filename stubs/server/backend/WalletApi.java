// Stand-in backend, the wallet: balance, trades, coupons (taken by code, given to another phone, usable for an
// order), withdrawal accounts and withdrawals.
package backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

import static backend.Backend.*;

/**
 * Registers wallet handlers over the user's own coupons, trades, withdrawals and accounts, which
 * mine gathers newest first. A withdrawal checks the super password and the balance, then records
 * a negative trade through trade and adds a withdrawal with state 0.
 */
final class WalletApi {
	static void register() {
		on("/appV2/myWallet.html", q -> ok("", "wallet", obj("myCost", d(q.user, "myCost"), "costOfLock", d(q.user, "costOfLock"),
				"depositOfNeed", d(q.user, "depositOfNeed"), "lockOfBreak", d(q.user, "lockOfBreak"), "balance", balance(q.user),
				"couponCount", mine("coupons", q).stream().filter(c -> i(c, "state") == 0).count())));
		on("/appV2/myTrades.html", q -> ok("", "trades", mine("trades", q)));
		on("/appV2/myCoupon.html", q -> ok("", "coupons", mine("coupons", q)));
		on("/appV2/myCouponByOrder.html", q -> {
			JsonObject o = byId("orders", q.i("orderId"));
			double cost = o == null ? 0 : d(o, "cost");
			return ok("", "coupons", mine("coupons", q).stream().filter(c -> i(c, "state") == 0 && d(c, "leastCost") <= cost)
					.collect(Collectors.toList()));
		});
		on("/appV2/getCoupon.html", WalletApi::coupon);
		on("/appV2/myGetMoneys.html", q -> ok("", "cashes", mine("withdrawals", q)));
		on("/appV2/myTraceAccounts.html", q -> ok("", "accounts", mine("accounts", q).stream().map(a -> s(a, "accountNo")).collect(Collectors.toList())));
		on("/appV2/iWantGetMoney.html", q -> {
			double cost = money(q.d("cost"));
			if (!s(q.user, "_superPassword").equals(q.s("superPwd"))) return err(2, "超级密码错误");
			if (cost <= 0 || cost > balance(q.user)) return err(3, "提现金额超过可用余额");
			trade(q.user, "提现", -cost);
			add("withdrawals", obj("userId", i(q.user, "id"), "type", q.i("type"), "accountNo", q.s("accountNo"), "cost", cost,
					"title", "提现至 " + q.s("accountNo"), "state", 0, "time", time(System.currentTimeMillis())));
			return ok("提现申请已提交");
		});
	}

	/** The user's records of a list, newest first. */
	private static List<JsonObject> mine(String list, Req q) {
		return all(list).stream().filter(o -> i(o, "userId") == i(q.user, "id")).sorted((a, b) -> i(b, "id") - i(a, "id"))
				.map(Backend::pub).collect(Collectors.toList());
	}

	/** With a mobile: gives the user's coupon couponId to that user. Without: takes the free coupon whose code is couponId. */
	private static JsonObject coupon(Req q) {
		if (q.f.containsKey("mobile")) {
			JsonObject c = byId("coupons", q.i("couponId")), to = UserApi.user(q.s("mobile"));
			if (c == null || i(c, "userId") != i(q.user, "id") || i(c, "state") != 0) return err(2, "优惠券不可转赠");
			if (to == null || to == q.user) return err(3, "该手机号不是有效用户");
			c.addProperty("userId", i(to, "id"));
			return ok("转赠成功");
		}
		for (JsonObject c : all("coupons"))
			if (s(c, "code").equalsIgnoreCase(q.s("couponId")) && i(c, "userId") == 0) {
				c.addProperty("userId", i(q.user, "id"));
				return ok("兑换成功", "coupon", pub(c));
			}
		return err(2, "兑换码无效或已被使用");
	}
}
