// Stand-in for the search services' input tips: the names of the stand-in places (core.Place) that
// hold the keyword, answered on the main thread with rCode 0.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Place;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}

	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
		final List<Tip> tips = new ArrayList<Tip>();
		for (Place p : Place.find(keyword, city))
			tips.add(new Tip(p.name));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onGetInputtips(tips, 0);
			}
		});
	}
}
