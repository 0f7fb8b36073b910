package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.BillBean;

import java.util.List;

public class BillsResp extends BaseResp {
	private Data data;

	public Data d() { return data; }

	public static class Data {
		private List<BillBean> bills;

		public List<BillBean> b() { return bills; }
	}
}
