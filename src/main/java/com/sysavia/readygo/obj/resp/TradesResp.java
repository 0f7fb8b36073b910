/*
 * Trade list response; records are at data.trades and share TradeBean with CashResp.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.TradeBean;

import java.util.List;

public class TradesResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private List<TradeBean> trades;

		public List<TradeBean> getTrades() { return trades; }
	}
}
