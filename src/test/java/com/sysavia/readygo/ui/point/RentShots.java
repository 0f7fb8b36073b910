package com.sysavia.readygo.ui.point;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.ServerTest;
import com.sysavia.readygo.presenter.user.UserPresenter;
import com.sysavia.readygo.uiinterface.UserIview;
import com.sysavia.readygo.widget.listview.PullToRefreshList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RentShots extends ServerTest {
	static void shot(View root, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/rent/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	static ListView list(Activity a) { return ((PullToRefreshList) a.findViewById(R.id.listview)).getRefreshView(); }

	@Test public void shots() throws Exception {
		new java.io.File("/tmp/rent").mkdirs();
		App.g_lat = 39.9836; App.g_lng = 116.3162; App.setCity("北京市");
		new UserPresenter((UserIview) Proxy.newProxyInstance(UserIview.class.getClassLoader(), new Class[]{UserIview.class}, (p, m, a) -> null)).login("13700137000", "123456", "");
		waitUntil(App::isLogin);
		PointsActivity p = Robolectric.buildActivity(PointsActivity.class).setup().get();
		waitUntil(() -> list(p).getAdapter().getCount() == 4);
		waitUntil(() -> false == false); Thread.sleep(500); waitUntil(() -> true);
		shot(p.getWindow().getDecorView(), "points");
		((SearchView) p.findViewById(R.id.search_view_position_filter)).setQuery("朝阳", false);
		waitUntil(() -> list(p).getAdapter().getCount() == 2);
		shot(p.getWindow().getDecorView(), "points_filter");
		ChooseCity c = Robolectric.buildActivity(ChooseCity.class).setup().get();
		ListView cl = (ListView) c.findViewById(R.id.ls_city_choose);
		waitUntil(() -> cl.getAdapter().getCount() > 0);
		shot(c.getWindow().getDecorView(), "city");
		CallVehicleActivity cv = Robolectric.buildActivity(CallVehicleActivity.class).setup().get();
		waitUntil(() -> list(cv).getAdapter().getCount() == 10);
		Thread.sleep(1500); waitUntil(() -> true);
		shot(cv.getWindow().getDecorView(), "now");
		shadowOf(list(p)).populateItems();
		list(p).getChildAt(0).performClick();
		Intent next = shadowOf(p).getNextStartedActivity();
		VehiclesActivity v = Robolectric.buildActivity(VehiclesActivity.class, next).setup().get();
		waitUntil(() -> v.findViewById(R.id.listview) != null && ((ListView) v.findViewById(R.id.listview)).getAdapter().getCount() > 0);
		Thread.sleep(1500); waitUntil(() -> true);
		shot(v.getWindow().getDecorView(), "vehicles");
		ListView vl = (ListView) v.findViewById(R.id.listview);
		shadowOf(vl).populateItems();
		shadowOf(vl).performItemClick(0);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof com.sysavia.readygo.widget.dialog.WaitingDialog));
		Dialog d = ShadowDialog.getLatestDialog();
		shot(d.getWindow().getDecorView(), "pay");
		d.findViewById(R.id.dialog_alipay).performClick();
		waitUntil(() -> true);
		shot(v.getWindow().getDecorView(), "after_pay");
	}
}
