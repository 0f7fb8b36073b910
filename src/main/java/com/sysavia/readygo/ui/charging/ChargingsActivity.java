package com.sysavia.readygo.ui.charging;

import com.sysavia.readygo.ui.BaseActivity;

public class ChargingsActivity extends BaseActivity {
	@Override
	public void setRootView() {
	}

	public void setCount(int num) {
	}
}
