package com.sysavia.readygo.extend.zxing.core;

import com.sysavia.readygo.ui.BaseActivity;

public class CaptureActivity extends BaseActivity {
	@Override
	public void setRootView() {
	}
}
