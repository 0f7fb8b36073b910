// Replacement for the KJFrame logger (not served).
package org.kymjs.kjframe.utils;

import android.util.Log;

public class KJLoger {
	public static void debug(String msg) {
		Log.d("debug", msg);
	}
}
