// Stand-in for the messaging app's payment API factory (billing): the API it gives finds no client app,
// so nothing can be paid through it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				return false;
			}
		};
	}
}
