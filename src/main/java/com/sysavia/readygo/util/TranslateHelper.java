/*
 * Looks up a string resource through the application context held in App.context.
 */
package com.sysavia.readygo.util;

import com.sysavia.readygo.App;

/**
 * 按当前语言取字符串资源
 */
public class TranslateHelper {
	public static String getString(int resId) {
		return App.context.getString(resId);
	}
}
