/*
 * True for null or zero-length strings; a single space counts as not null.
 */
package com.sysavia.readygo.extend.zxing.core;

public class StringUtils {
	// null 或空串
	public static boolean isNull(String s) {
		return s == null || s.length() == 0;
	}
}
