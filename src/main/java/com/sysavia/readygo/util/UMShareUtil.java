/*
 * Keeps a share title and text in static fields and sends them as plain text through the system
 * chooser; create and register do nothing.
 */
package com.sysavia.readygo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 分享：标题和内容经系统分享面板（ACTION_SEND 文本）发出
 */
public class UMShareUtil {
	private static String title;
	private static String content;

	// 系统分享面板无需初始化和注册
	public static void create(Context context) {
	}

	public static void register(Activity activity) {
	}

	public static void setShareContent(String t, String c) {
		title = t;
		content = c;
	}

	public static void openSharePanel(Activity activity) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		// The body puts the title on its first line and the content after it; a field that was
		// never set appears as "null".
		send.putExtra(Intent.EXTRA_TEXT, title + "\n" + content);
		activity.startActivity(Intent.createChooser(send, title));
	}
}
