// Stand-in for the search services' place search: the stand-in places (core.Place) whose name holds the
// keyword, within the query's city when one is given, one page of them answered on the main thread with
// rCode 0 (an empty page when nothing matches).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);
	}

	public static class Query {
		private final String query, city;
		private int pageSize = 20, pageNum;

		public Query(String query, String ctgr, String city) {
			this.query = query;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		public String getQueryString() {
			return query;
		}
	}

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		List<Place> found = Place.find(query.query, query.city);
		final ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		for (int i = query.pageNum * query.pageSize; i < found.size() && page.size() < query.pageSize; i++)
			page.add(new PoiItem(new LatLonPoint(found.get(i).latitude, found.get(i).longitude)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onPoiSearched(new PoiResult(query, page), 0);
			}
		});
	}
}
