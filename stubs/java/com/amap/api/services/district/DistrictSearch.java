// Stand-in for the search services' district search: a city of the stand-in places (core.Place), centred
// on the mean of its places, answered on the main thread; an unknown name answers error code 1 and no
// district.
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;

import java.util.ArrayList;

public class DistrictSearch {
	public interface OnDistrictSearchListener {
		void onDistrictSearched(DistrictResult result);
	}

	private DistrictSearchQuery query;
	private OnDistrictSearchListener listener;

	public DistrictSearch(Context context) {
	}

	public void setQuery(DistrictSearchQuery query) {
		this.query = query;
	}

	public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
		this.listener = listener;
	}

	public void searchDistrictAsyn() {
		double lat = 0, lng = 0;
		int n = 0;
		for (Place p : Place.find("", ""))
			if (p.inCity(query.keywords)) {
				lat += p.latitude;
				lng += p.longitude;
				n++;
			}
		final ArrayList<DistrictItem> items = new ArrayList<DistrictItem>();
		if (n > 0)
			items.add(new DistrictItem(new LatLonPoint(lat / n, lng / n)));
		final AMapException code = new AMapException(n > 0 ? 0 : 1);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onDistrictSearched(new DistrictResult(code, items));
			}
		});
	}
}
