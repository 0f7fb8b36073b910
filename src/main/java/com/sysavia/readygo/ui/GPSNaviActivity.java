package com.sysavia.readygo.ui;

public class GPSNaviActivity extends BaseActivity {
	@Override
	public void setRootView() {
	}
}
