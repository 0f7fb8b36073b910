/*
 * Single charging station response, read through getData().getStation().
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.StationBean;

public class StationResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private StationBean station;

		public StationBean getStation() { return station; }
	}
}
