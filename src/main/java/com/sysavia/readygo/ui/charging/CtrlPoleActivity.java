package com.sysavia.readygo.ui.charging;

import com.sysavia.readygo.ui.BaseActivity;

public class CtrlPoleActivity extends BaseActivity {
	@Override
	public void setRootView() {
	}
}
