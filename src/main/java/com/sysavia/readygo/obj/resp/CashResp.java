/*
 * Withdrawal records response; the list is at data.cashes and reuses TradeBean for each record.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.TradeBean;

import java.util.List;

/** Withdrawal records. */
public class CashResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private List<TradeBean> cashes;

		public List<TradeBean> getCashes() { return cashes; }
	}
}
