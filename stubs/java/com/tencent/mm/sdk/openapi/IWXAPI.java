// Stand-in for the messaging app's payment API (billing): the client app is never installed here.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean isWXAppInstalled();
}
