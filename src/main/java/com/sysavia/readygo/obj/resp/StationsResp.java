/*
 * Charging station list response; stations are at data.stations as StationBean entries.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.StationBean;

import java.util.List;

public class StationsResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private List<StationBean> stations;

		public List<StationBean> getStations() { return stations; }
	}
}
