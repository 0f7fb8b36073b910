package com.sysavia.readygo.ui.user;

import com.sysavia.readygo.ui.BaseActivity;

public class RechargeActivity extends BaseActivity {
	@Override
	public void setRootView() {
	}
}
