/*
 * Applies the app theme and switches the resource locale between English and simplified Chinese
 * according to App.getLanguage().
 */
package com.sysavia.readygo.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.sysavia.readygo.App;
import com.sysavia.readygo.R;

import java.util.Locale;

/**
 * 页面主题与语言
 */
public class ThemeUtil {
	public enum Language {
		Chinese, English
	}

	public static void initTheme(Activity aty) {
		aty.setTheme(R.style.AppTheme);
	}

	public static void setResourceTheme(Activity aty) {
		Resources res = aty.getResources();
		Configuration config = res.getConfiguration();
		// Any value other than English, including null, selects simplified Chinese.
		config.setLocale(App.getLanguage() == Language.English ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE);
		// This changes the shared Resources configuration, so strings loaded afterwards use the
		// new locale.
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
