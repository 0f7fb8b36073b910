// Stand-in for the push service's agent: starting and enabling push are only recorded (no push arrives).
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;
	private boolean appStarted, enabled;

	public static PushAgent getInstance(Context context) {
		if (instance == null)
			instance = new PushAgent();
		return instance;
	}

	public void onAppStart() {
		appStarted = true;
	}

	public void enable() {
		enabled = true;
	}
}
