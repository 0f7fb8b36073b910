// Stand-in backend, users: log in and out, SMS codes, registering, password reset, profile and passwords.
package backend;

import com.google.gson.JsonObject;

import static backend.Backend.*;

/**
 * Registers account handlers that read and change the shared users list in place. code stores a
 * six-digit code per phone in codes and prints it; signUp and resetPw accept a matching code only
 * once, then remove it. login and userInfo answer through mine, which adds the order that
 * OrderApi.current finds. update sets the user's state to 3, and resetPw sets it to 6.
 */
final class UserApi {
	static void register() {
		free("/appV2/login.html", UserApi::login);
		on("/app/logout.html", q -> {
			sessions.remove(q.sid);
			return ok("已退出登录");
		});
		on("/app/userInfo.html", q -> res(0, "", mine(q.user)));
		free("/appV2/registerCode.html", q -> code(q, false));
		free("/app/forgetSmsCode.html", q -> code(q, true));
		free("/appV2/register.html", UserApi::signUp);
		free("/appV2/resetPw.html", UserApi::resetPw);
		on("/appV2/updateUserInfo.html", UserApi::update);
		on("/appV2/updatePhoto.html", q -> {
			String p = keep("/upload/user/" + i(q.user, "id") + "_photo_" + RND.nextInt(100000) + ".png", q.files.get("photo"));
			if (p == null) return err(2, "请选择头像图片");
			q.user.addProperty("photo", p);
			return res(0, "头像已更新", mine(q.user));
		});
		on("/appV2/updatePassword.html", q -> password(q, "_password", "oldPassword", "newPassword"));
		on("/appV2/setSuperPassword.html", q -> password(q, "_superPassword", "oldPwd", "newPwd"));
	}

	static JsonObject user(String phone) {
		for (JsonObject u : all("users")) if (s(u, "username").equals(phone)) return u;
		return null;
	}

	/** The user and their current order (open, or finished and unpaid), as login and userInfo give them. */
	private static JsonObject mine(JsonObject u) {
		return obj("user", pub(u), "order", OrderApi.view(OrderApi.current(u)));
	}

	private static JsonObject login(Req q) {
		JsonObject u = user(q.s("username"));
		if (u == null || !s(u, "_password").equals(q.s("password"))) return err(2, "用户名或密码错误");
		q.newSid = Backend.login(u);
		JsonObject r = res(0, "登录成功", mine(u));
		r.getAsJsonObject("data").addProperty("token", q.newSid);
		return r;
	}

	private static JsonObject code(Req q, boolean forget) {
		String phone = q.s("username");
		if (phone.isEmpty()) return err(2, "请输入手机号");
		if (forget && user(phone) == null) return err(3, "该手机号未注册");
		String c = String.format("%06d", RND.nextInt(1000000));
		codes.put(phone, c);
		System.out.println("[短信] " + phone + " 验证码：" + c);
		return ok("验证码已发送");
	}

	private static JsonObject signUp(Req q) {
		String phone = q.s("username");
		if (q.s("randCode").isEmpty() || !q.s("randCode").equals(codes.get(phone))) return err(2, "验证码错误");
		if (user(phone) != null) return err(3, "该手机号已注册");
		if (q.s("password").isEmpty()) return err(4, "请输入密码");
		codes.remove(phone);
		add("users", obj("username", phone, "phone", phone, "_password", q.s("password"), "_superPassword", "",
				"realName", "", "email", "", "idcard", "", "sex", 0, "birthday", "", "idPic", "", "handidPic", "",
				"driverLicensePic", "", "otherPic", "", "photo", "", "state", 0, "role", 4, "myCost", 0, "costOfLock", 0,
				"depositOfNeed", 1000, "lockOfBreak", 200, "depositTips", "新用户需缴纳押金"));
		return ok("注册成功");
	}

	private static JsonObject resetPw(Req q) {
		JsonObject u = user(q.s("username"));
		if (u == null) return err(3, "该手机号未注册");
		if (q.s("randCode").isEmpty() || !q.s("randCode").equals(codes.get(q.s("username")))) return err(2, "验证码错误");
		codes.remove(q.s("username"));
		u.addProperty("_resetPic", keep("/upload/reset/" + i(u, "id") + ".png", q.files.get("resetPwImg")));
		u.addProperty("state", 6);
		return ok("申请已提交，请等待审核");
	}

	private static JsonObject update(Req q) {
		JsonObject u = q.user;
		int id = i(u, "id");
		u.addProperty("realName", q.s("realname"));
		u.addProperty("email", q.s("email"));
		u.addProperty("idcard", q.s("idcard"));
		if (q.f.containsKey("sex")) u.addProperty("sex", q.i("sex"));
		if (q.f.containsKey("birthday")) u.addProperty("birthday", q.s("birthday"));
		String[][] pics = {{"licPic", "driverLicensePic"}, {"idPic", "idPic"}, {"handidPic", "handidPic"}, {"otherPic", "otherPic"}};
		for (String[] p : pics) {
			String path = keep("/upload/user/" + id + "_" + p[1] + "_" + RND.nextInt(100000) + ".png", q.files.get(p[0]));
			if (path != null) u.addProperty(p[1], path);
		}
		u.addProperty("state", 3);
		return ok("资料已提交，请等待审核", "user", pub(u));
	}

	private static JsonObject password(Req q, String key, String oldKey, String newKey) {
		if (!s(q.user, key).equals(q.s(oldKey))) return err(2, "原密码错误");
		if (q.s(newKey).isEmpty()) return err(3, "请输入新密码");
		q.user.addProperty(key, q.s(newKey));
		return ok("密码修改成功");
	}
}
