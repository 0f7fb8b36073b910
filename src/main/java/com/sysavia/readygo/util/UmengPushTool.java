/*
 * Lazily creates one shared wrapper around PushAgent, built from the application context, to
 * record app starts and to enable push.
 */
package com.sysavia.readygo.util;

import android.content.Context;

import com.umeng.message.PushAgent;

/**
 * 推送：每个界面启动时记一次应用启动，主界面打开推送
 */
public class UmengPushTool {
	private static UmengPushTool instance;
	private PushAgent agent;

	private UmengPushTool(Context context) {
		agent = PushAgent.getInstance(context.getApplicationContext());
	}

	public static UmengPushTool getInstance(Context context) {
		// The first call's context builds the instance; contexts passed in later calls are
		// ignored.
		if (instance == null)
			instance = new UmengPushTool(context);
		return instance;
	}

	public void initInBaseActivity() {
		agent.onAppStart();
	}

	public void initInMainActivity() {
		agent.enable();
	}
}
