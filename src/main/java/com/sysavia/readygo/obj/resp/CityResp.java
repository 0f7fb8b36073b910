/*
 * City list response; cities are read from data.cities, each a CityBean with just a name.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.CityBean;

import java.util.List;

public class CityResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private List<CityBean> cities;

		public List<CityBean> getCities() { return cities; }
	}
}
