package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.TripBean;

import java.util.List;

public class TripsResp extends BaseResp {
	private Data data;

	public Data d() { return data; }

	public static class Data {
		private PageModel page;

		public PageModel b() { return page; }
	}

	public static class PageModel {
		private List<TripBean> list;

		public List<TripBean> list() { return list; }
	}
}
