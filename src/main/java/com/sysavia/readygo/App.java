/*
 * Process-wide app state. onCreate sets the static context, a default typeface for icon text and
 * the one shared KJHttp, so http(), getCity, setCity and setCookie depend on it having run. User
 * and order live in static fields, and login is judged only by whether a user is set. City and
 * cookie go to the "logui_user" preferences; the cookie is also kept in memory for request
 * headers. The instance itself holds the main activity and a flag for showing ads.
 */
package com.sysavia.readygo;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.sysavia.readygo.obj.bean.OrderBean;
import com.sysavia.readygo.obj.bean.UserBean;
import com.sysavia.readygo.ui.MainActivity;
import com.sysavia.readygo.util.ThemeUtil;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 全局状态：当前用户、订单、会话 cookie、城市、定位，以及共用的 KJHttp
 */
public class App extends Application {
	public static Context context;
	public static Typeface iconfont;
	public static String umengId = "";
	public static String token;
	public static double g_lng, g_lat, accuracy;
	public static boolean showTraffic, vibrateable, voiceable, controlMode, appPause;
	public static int redirect;
	public static String currentActivityName;
	public static int payState;

	private static UserBean user;
	private static OrderBean order;
	/**
	 * Starts as "" and setCookie turns null into "", so the Cookie header value is never null.
	 */
	private static String cookie = "";
	private static ThemeUtil.Language language = ThemeUtil.Language.Chinese;
	private static KJHttp kjh;

	private MainActivity mainActivity;
	private boolean showAds = true;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		iconfont = Typeface.DEFAULT; // 图标以文字显示
		kjh = new KJHttp();
	}

	public static KJHttp http() {
		return kjh;
	}

	public static UserBean user() {
		return user;
	}

	public static void setUser(UserBean u) {
		user = u;
	}

	public static OrderBean getOrder() {
		return order;
	}

	public static void setOrder(OrderBean o) {
		order = o;
	}

	public static boolean isLogin() {
		// setUser(null) is enough to count as logged out.
		return user != null;
	}

	public static String getCity() {
		return PreferenceHelper.readString(context, "logui_user", "city", "");
	}

	public static void setCity(String city) {
		PreferenceHelper.write(context, "logui_user", "city", city);
	}

	public static String getCookie() {
		return cookie;
	}

	// 会话 cookie 同时写入偏好设置，MainActivity 启动时读回
	public static void setCookie(String c) {
		cookie = c == null ? "" : c;
		PreferenceHelper.write(context, "logui_user", "COOKIE", cookie);
	}

	public static ThemeUtil.Language getLanguage() {
		return language;
	}

	public void setMainActivity(MainActivity a) {
		mainActivity = a;
	}

	public void clearMainActivity() {
		mainActivity = null;
	}

	public boolean isShowAds() {
		return showAds;
	}

	public void setIsShowAds(boolean b) {
		showAds = b;
	}
}
