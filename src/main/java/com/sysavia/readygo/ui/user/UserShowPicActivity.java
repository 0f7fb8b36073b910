package com.sysavia.readygo.ui.user;

import com.sysavia.readygo.ui.BaseActivity;

public class UserShowPicActivity extends BaseActivity {
	@Override
	public void setRootView() {
	}
}
