package com.sysavia.readygo.ui.order;

import com.sysavia.readygo.ui.BaseActivity;

public class OrderActivity extends BaseActivity {
	@Override
	public void setRootView() {
	}
}
