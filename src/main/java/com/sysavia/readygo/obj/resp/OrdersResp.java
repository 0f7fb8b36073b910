/*
 * Order list response; orders sit at data.orders as OrderBean entries.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.OrderBean;

import java.util.List;

public class OrdersResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private List<OrderBean> orders;

		public List<OrderBean> getOrders() { return orders; }
	}
}
