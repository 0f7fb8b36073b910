package com.sysavia.readygo.ui.order;

import com.sysavia.readygo.ui.BaseActivity;

public class OrdersActivity extends BaseActivity {
	@Override
	public void setRootView() {
	}
}
