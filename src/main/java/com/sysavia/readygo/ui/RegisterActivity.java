package com.sysavia.readygo.ui;

public class RegisterActivity extends BaseActivity {
	@Override
	public void setRootView() {
	}
}
