// Stand-in for the push service's agent: starting and enabling push do nothing (no push arrives).
package com.umeng.message;

import android.content.Context;

public class PushAgent {
	private static PushAgent instance;

	public static PushAgent getInstance(Context context) {
		if (instance == null)
			instance = new PushAgent();
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
	}
}
