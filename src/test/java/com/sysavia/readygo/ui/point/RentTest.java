package com.sysavia.readygo.ui.point;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.ServerTest;
import com.sysavia.readygo.presenter.user.UserPresenter;
import com.sysavia.readygo.ui.MainActivity;
import com.sysavia.readygo.ui.car.CtrlCarActivity;
import com.sysavia.readygo.ui.user.UserEditActivity;
import com.sysavia.readygo.uiinterface.UserIview;
import com.sysavia.readygo.widget.dialog.ConfirmDialog;
import com.sysavia.readygo.widget.dialog.CtrlDialog;
import com.sysavia.readygo.widget.dialog.PayDialog;
import com.sysavia.readygo.widget.dialog.PriceDialog;
import com.sysavia.readygo.widget.dialog.ReadygoDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import backend.Backend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: points list, city choice, booking a vehicle, rent now. */
public class RentTest extends ServerTest {
	@Before
	public void clean() {
		App.setUser(null);
		App.setOrder(null);
		App.setCookie("");
		App.g_lat = 39.9836;
		App.g_lng = 116.3162;
		App.setCity("北京市");
	}

	private static void login(String phone) throws Exception {
		new UserPresenter((UserIview) Proxy.newProxyInstance(UserIview.class.getClassLoader(),
				new Class[]{UserIview.class}, (p, m, a) -> null)).login(phone, "123456", "");
		waitUntil(App::isLogin);
	}

	private static ListView list(Activity a) {
		View v = a.findViewById(R.id.listview);
		return v instanceof ListView ? (ListView) v : ((com.sysavia.readygo.widget.listview.PullToRefreshList) v).getRefreshView();
	}

	/** Taps row i of the activity's list once it holds at least n rows. */
	private static void tapRow(Activity a, int n, int i) throws Exception {
		ListView lv = list(a);
		waitUntil(() -> lv.getAdapter().getCount() >= n);
		shadowOf(lv).populateItems();
		shadowOf(lv).performItemClick(i);
	}

	private static <T extends Dialog> T dialog(Class<T> c) throws Exception {
		waitUntil(() -> c.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return c.cast(ShadowDialog.getLatestDialog());
	}

	/** The point list's first row (nearest: 中关村), opened as VehiclesActivity, with a vehicle tapped. */
	private VehiclesActivity tapVehicle() throws Exception {
		PointsActivity p = Robolectric.buildActivity(PointsActivity.class).setup().get();
		tapRow(p, 1, 0);
		Intent next = shadowOf(p).getNextStartedActivity();
		assertEquals(VehiclesActivity.class.getName(), next.getComponent().getClassName());
		VehiclesActivity v = Robolectric.buildActivity(VehiclesActivity.class, next).setup().get();
		assertEquals("中关村租赁点", ((TextView) v.findViewById(R.id.point_name)).getText().toString());
		tapRow(v, 3, 0);
		return v;
	}

	private static int orders() {
		return Backend.db.getAsJsonArray("orders").size();
	}

	@Test
	public void bookThroughDialogs() throws Exception {
		login("13800138000");
		VehiclesActivity v = tapVehicle();
		dialog(PriceDialog.class).findViewById(R.id.dialog_price_btn_day).performClick();
		ConfirmDialog c = dialog(ConfirmDialog.class);
		assertEquals("京A·D1001", ((TextView) c.findViewById(R.id.dialog_name)).getText().toString());
		assertEquals("24小时内150元，超时按分钟计费", ((TextView) c.findViewById(R.id.dialog_warming)).getText().toString());
		c.findViewById(R.id.dialog_submit).performClick();
		dialog(CtrlDialog.class).findViewById(R.id.dialog_submit).performClick();
		assertEquals(CtrlCarActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
		JsonObject o = (JsonObject) Backend.db.getAsJsonArray("orders").get(orders() - 1);
		assertEquals(1, o.get("userId").getAsInt());
		assertEquals(1, o.get("vehicleId").getAsInt());
		assertEquals(12, o.get("mealId").getAsInt());
		assertEquals(o.get("id").getAsInt(), App.getOrder().getId());
	}

	@Test
	public void profileNotDoneSendsToProfile() throws Exception {
		login("13900139000");
		int before = orders();
		VehiclesActivity v = tapVehicle();
		ReadygoDialog d = dialog(ReadygoDialog.class);
		assertEquals(v.getString(R.string.upload_license_id_card), ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
		d.findViewById(R.id.dialog_submit).performClick();
		assertEquals(UserEditActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
		assertEquals(before, orders());
	}

	@Test
	public void shortDepositPaysNothing() throws Exception {
		login("13700137000");
		int before = orders();
		tapVehicle();
		PayDialog d = dialog(PayDialog.class);
		assertTrue(((TextView) d.findViewById(R.id.dialog_price)).getText().toString().contains("700"));
		d.findViewById(R.id.dialog_alipay).performClick();
		assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
		assertFalse(App.user().getMyCost() - App.user().getCostOfLock() >= App.user().getDepositOfNeed());
		assertEquals(before, orders());
	}

	@Test
	public void chooseCityReloadsMap() throws Exception {
		ChooseCity c = Robolectric.buildActivity(ChooseCity.class).setup().get();
		assertEquals("北京市", ((TextView) c.findViewById(R.id.tv_current_city)).getText().toString());
		tapRow(c, 3, 1);
		assertEquals("上海市", App.getCity());
		Intent next = shadowOf(c).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isChange", false));
		assertTrue(c.isFinishing());
	}

	@Test
	public void filterKeepsMatchingPoints() throws Exception {
		PointsActivity p = Robolectric.buildActivity(PointsActivity.class).setup().get();
		ListView lv = list(p);
		waitUntil(() -> lv.getAdapter().getCount() == 4);
		((SearchView) p.findViewById(R.id.search_view_position_filter)).setQuery("朝阳", false);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals("租车网点(2)", ((TextView) p.findViewById(R.id.header_title)).getText().toString());
	}

	@Test
	public void cityWithoutPointsShowsEmpty() throws Exception {
		App.setCity("广州市");
		PointsActivity p = Robolectric.buildActivity(PointsActivity.class).setup().get();
		TextView title = (TextView) p.findViewById(R.id.header_title);
		waitUntil(() -> title.getText().toString().equals("租车网点(0)"));
		assertEquals(android.view.View.VISIBLE, p.findViewById(R.id.empty_layout).getVisibility());
	}

	@Test
	public void rentNowNearestFirst() throws Exception {
		App.g_lat = 39.9087;
		App.g_lng = 116.4605;
		CallVehicleActivity c = Robolectric.buildActivity(CallVehicleActivity.class).setup().get();
		tapRow(c, 10, 0);
		ListView lv = list(c);
		assertEquals("京B·D2001", ((TextView) lv.getChildAt(0).findViewById(R.id.item_lic_plate)).getText().toString());
		waitUntil(() -> shadowOf(c).peekNextStartedActivity() != null);
		Intent next = shadowOf(c).getNextStartedActivity();
		assertEquals(VehiclesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("国贸租赁点", ((com.sysavia.readygo.obj.bean.PointBean) next.getSerializableExtra("bean")).getName());
	}
}
