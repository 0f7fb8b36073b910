/*
 * Thin wrapper that sends info-level messages to android.util.Log.i.
 */
package com.sysavia.readygo.util;

import android.util.Log;

public class Logger {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
