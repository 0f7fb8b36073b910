/*
 * Plans a drive or walk route between the two points passed in the intent, then shows the route's
 * length and time and reads them aloud. The mode buttons plan again with the same points. Results
 * arrive in onCalculateRouteSuccess because this screen registers itself as the navigation
 * listener.
 */
package com.sysavia.readygo.ui;

import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.sysavia.readygo.R;
import com.sysavia.readygo.extend.map.TTSController;
import com.sysavia.readygo.util.Helper;

import org.kymjs.kjframe.ui.BindView;

/**
 * 导航：从 startLatlng 到 endLatlng 规划驾车或步行路线，显示全程距离与时间并语音播报
 */
public class GPSNaviActivity extends BaseActivity implements AMapNaviListener {
	@BindView(id = R.id.menu_back, click = true)
	private View backBtn;
	@BindView(id = R.id.header_title)
	private TextView titleTv;
	@BindView(id = R.id.navi_view)
	private TextView naviView;
	@BindView(id = R.id.navi_walk_view, click = true)
	private View walkView;
	@BindView(id = R.id.navi_car_view, click = true)
	private View carView;

	private NaviLatLng startLatlng, endLatlng;
	private boolean isDriveMode;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_navigation);
	}

	@Override
	public void initData() {
		super.initData();
		startLatlng = getIntent().getParcelableExtra("startLatlng");
		endLatlng = getIntent().getParcelableExtra("endLatlng");
		// If the mode extra is missing, the screen falls back to driving.
		isDriveMode = getIntent().getBooleanExtra("isDriveMode", true);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The listener is set before the first calculation so that its result reaches this screen.
		AMapNavi.getInstance(this).setAMapNaviListener(this);
		calculate();
	}

	private void calculate() {
		titleTv.setText(isDriveMode ? R.string.current_navi_mode_drive : R.string.current_navi_mode_walk);
		naviView.setText(R.string.gps_wait_info);
		if (isDriveMode) {
			AMapNavi.getInstance(this).calculateDriveRoute(startLatlng, endLatlng);
		} else {
			AMapNavi.getInstance(this).calculateWalkRoute(startLatlng, endLatlng);
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.menu_back:
				finish();
				break;
			case R.id.navi_walk_view:
				isDriveMode = false;
				calculate();
				break;
			case R.id.navi_car_view:
				isDriveMode = true;
				calculate();
				break;
		}
	}

	@Override
	public void onCalculateRouteSuccess(AMapNaviPath path) {
		// The total time is divided by 60, rounding up: 61 gives 2, 120 gives 2 and 0 gives 0. The
		// same text is shown and spoken.
		String text = getString(R.string.gps_path_success, Helper.formatDistance(path.getAllLength()), (path.getAllTime() + 59) / 60);
		naviView.setText(text);
		TTSController.getInstance(this).playText(text);
	}
}
