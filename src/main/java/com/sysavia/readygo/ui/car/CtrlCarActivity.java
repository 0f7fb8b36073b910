package com.sysavia.readygo.ui.car;

import com.sysavia.readygo.ui.BaseActivity;

public class CtrlCarActivity extends BaseActivity {
	@Override
	public void setRootView() {
	}
}
