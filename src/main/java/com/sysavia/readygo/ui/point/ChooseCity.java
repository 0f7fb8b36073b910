package com.sysavia.readygo.ui.point;

import com.sysavia.readygo.ui.BaseActivity;

public class ChooseCity extends BaseActivity {
	@Override
	public void setRootView() {
	}
}
