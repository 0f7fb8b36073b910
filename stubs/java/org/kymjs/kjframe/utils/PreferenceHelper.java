// Replacement for the KJFrame preferences helper (not served): SharedPreferences named by the file, MODE_PRIVATE.
package org.kymjs.kjframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
	private static SharedPreferences sp(Context cxt, String file) {
		return cxt.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static boolean readBoolean(Context cxt, String file, String key, boolean defValue) {
		return sp(cxt, file).getBoolean(key, defValue);
	}

	public static String readString(Context cxt, String file, String key) {
		return readString(cxt, file, key, null);
	}

	public static String readString(Context cxt, String file, String key, String defValue) {
		return sp(cxt, file).getString(key, defValue);
	}

	public static void write(Context cxt, String file, String key, String value) {
		sp(cxt, file).edit().putString(key, value).commit();
	}

	public static void write(Context cxt, String file, String key, boolean value) {
		sp(cxt, file).edit().putBoolean(key, value).commit();
	}
}
