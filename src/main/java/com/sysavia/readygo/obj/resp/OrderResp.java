/*
 * Single order response; the order is read from data.order.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.OrderBean;

public class OrderResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private OrderBean order;

		public OrderBean getOrder() { return order; }
	}
}
