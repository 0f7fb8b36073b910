// Replacement for the KJFrame image loader (not served): fetches over HTTP and decodes on a worker thread (to the
// given size when one is given), keeps a memory cache, and sets the image on the main thread; the given placeholder
// or error image when loading fails.
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import org.kymjs.kjframe.bitmap.BitmapCallBack;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class KJBitmap {
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}
	});
	/** the last url asked for each view, so a recycled row does not get an older image */
	private static final Map<View, String> pending = new WeakHashMap<View, String>();

	public void display(View view, String url) {
		load(view, url, 0, 0, 0, null);
	}

	public void display(View view, String url, int width, int height, int loadingResId) {
		load(view, url, width, height, loadingResId, null);
	}

	public void display(View view, String url, BitmapCallBack callBack) {
		load(view, url, 0, 0, 0, callBack);
	}

	public void displayWithErrorBitmap(View view, String url, int errorResId) {
		load(view, url, 0, 0, errorResId, null);
	}

	/** the cached image, else the default one; no network */
	public void displayCacheOrDefult(View view, String url, int defaultResId) {
		pending.put(view, url);
		Bitmap bm = cache.get(url);
		if (bm != null) show(view, bm);
		else showRes(view, defaultResId);
	}

	private void load(final View view, final String url, final int w, final int h, final int resId, final BitmapCallBack cb) {
		pending.put(view, url);
		Bitmap cached = cache.get(url);
		if (cached != null) {
			show(view, cached);
			if (cb != null) cb.onSuccess(cached);
			return;
		}
		if (resId != 0) showRes(view, resId);
		final Handler main = new Handler(Looper.getMainLooper());
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bm = null;
				Exception err = null;
				try {
					bm = decode(fetch(url), w, h);
					if (bm == null) throw new Exception("cannot decode " + url);
					cache.put(url, bm);
				} catch (Exception e) {
					err = e;
				}
				final Bitmap result = bm;
				final Exception error = err;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(pending.get(view))) return;
						if (result != null) {
							show(view, result);
							if (cb != null) cb.onSuccess(result);
						} else {
							if (resId != 0) showRes(view, resId);
							if (cb != null) cb.onFailure(error);
						}
					}
				});
			}
		});
	}

	private static byte[] fetch(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(15000);
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) throw new Exception("HTTP " + code + " " + url);
		return KJHttp.read(conn.getInputStream());
	}

	/** decodes, sampled down to about w x h when a size is given */
	private static Bitmap decode(byte[] data, int w, int h) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		if (w > 0 && h > 0) {
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			int sample = 1;
			while (opt.outWidth / (sample * 2) >= w && opt.outHeight / (sample * 2) >= h) sample *= 2;
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = sample;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length, opt);
	}

	private static void show(View view, Bitmap bm) {
		if (view instanceof ImageView) ((ImageView) view).setImageBitmap(bm);
		else view.setBackground(new BitmapDrawable(view.getResources(), bm));
	}

	private static void showRes(View view, int resId) {
		if (view instanceof ImageView) ((ImageView) view).setImageResource(resId);
		else view.setBackgroundResource(resId);
	}
}
