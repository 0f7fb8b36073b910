/*
 * Invoice list response; the bills sit under data.bills, so both levels may be null.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.BillBean;

import java.util.List;

public class BillsResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private List<BillBean> bills;

		public List<BillBean> getBills() { return bills; }
	}
}
