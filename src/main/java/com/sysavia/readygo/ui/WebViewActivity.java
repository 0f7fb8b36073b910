package com.sysavia.readygo.ui;

public class WebViewActivity extends BaseActivity {
	@Override
	public void setRootView() {
	}
}
