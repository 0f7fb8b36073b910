/*
 * Model price response; the four plans arrive in one PriceBean at data.price.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.PriceBean;

public class PriceResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private PriceBean price;

		public PriceBean getPrice() { return price; }
	}
}
