// Replacement for the KJFrame HTTP callback (not served); KJHttp calls it on the main thread.
package org.kymjs.kjframe.http;

import java.util.Map;

public abstract class HttpCallBack {
	public void onSuccess(Map<String, String> headers, byte[] t) {
	}

	public void onFailure(int errorNo, String strMsg) {
	}
}
