// Replacement for the KJFrame HTTP client (not served): a real POST with HttpURLConnection (the JVM proxy settings apply)
// on a worker thread, answered on the main thread.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class KJHttp {
	public void post(final String url, final HttpParams params, final HttpCallBack callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				int code = -1;
				String msg;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(15000);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					params.writeTo(conn);
					code = conn.getResponseCode();
					if (code >= 200 && code < 300) {
						final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
						for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
							if (h.getKey() != null) headers.put(h.getKey(), join(h.getValue()));
						}
						final byte[] body = read(conn.getInputStream());
						conn.disconnect();
						main.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(headers, body);
							}
						});
						return;
					}
					msg = conn.getResponseMessage();
					conn.disconnect();
				} catch (Exception e) {
					msg = e.toString();
				}
				final int errorNo = code;
				final String strMsg = msg;
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(errorNo, strMsg);
					}
				});
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** several values of one header (e.g. Set-Cookie) joined with "; " */
	private static String join(List<String> values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			if (sb.length() > 0) sb.append("; ");
			sb.append(v);
		}
		return sb.toString();
	}

	static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}
}
