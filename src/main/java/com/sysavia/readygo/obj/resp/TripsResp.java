/*
 * Trip list response nested one level deeper than most: the trips are at data.page.list, read as
 * getData().getPage().getList().
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.TripBean;

import java.util.List;

public class TripsResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private PageModel page;

		public PageModel getPage() { return page; }
	}

	public static class PageModel {
		private List<TripBean> list;

		public List<TripBean> getList() { return list; }
	}
}
