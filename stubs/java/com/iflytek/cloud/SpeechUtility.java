// Stand-in for the speech SDK's set-up: the parameters (app id) are only recorded.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility(params);
	}
}
