// Stand-in for the push service's registrar: there is no push service here, so no registration id.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		return "";
	}
}
