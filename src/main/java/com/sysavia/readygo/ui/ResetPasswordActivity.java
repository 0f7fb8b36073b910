package com.sysavia.readygo.ui;

public class ResetPasswordActivity extends BaseActivity {
	@Override
	public void setRootView() {
	}
}
