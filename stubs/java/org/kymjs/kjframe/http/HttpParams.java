// Replacement for the KJFrame request parameters (not served): form fields, byte[] file parts (multipart) and request headers.
package org.kymjs.kjframe.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		fields.put(key, value);
	}

	public void put(String key, int value) {
		fields.put(key, String.valueOf(value));
	}

	public void put(String key, byte[] file) {
		files.put(key, file);
	}

	public void putHeaders(String key, String value) {
		headers.put(key, value);
	}

	/** writes the headers and the body: a url-encoded form, or multipart/form-data when there are byte[] parts */
	public void writeTo(HttpURLConnection conn) throws IOException {
		for (Map.Entry<String, String> h : headers.entrySet()) {
			if (h.getValue() != null) conn.setRequestProperty(h.getKey(), h.getValue());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (files.isEmpty()) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> f : fields.entrySet()) {
				if (sb.length() > 0) sb.append('&');
				sb.append(URLEncoder.encode(f.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(f.getValue() == null ? "" : f.getValue(), "UTF-8"));
			}
			body.write(sb.toString().getBytes("UTF-8"));
		} else {
			String boundary = "----kj" + System.nanoTime();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			for (Map.Entry<String, String> f : fields.entrySet()) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
				body.write((f.getValue() == null ? "" : f.getValue()).getBytes("UTF-8"));
				body.write("\r\n".getBytes("UTF-8"));
			}
			for (Map.Entry<String, byte[]> f : files.entrySet()) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
						+ "\"; filename=\"" + f.getKey() + ".jpg\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				if (f.getValue() != null) body.write(f.getValue());
				body.write("\r\n".getBytes("UTF-8"));
			}
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(body.size());
		OutputStream out = conn.getOutputStream();
		body.writeTo(out);
		out.close();
	}
}
