package com.sysavia.readygo.ui;

public class AdsActivity extends BaseActivity {
	@Override
	public void setRootView() {
	}
}
