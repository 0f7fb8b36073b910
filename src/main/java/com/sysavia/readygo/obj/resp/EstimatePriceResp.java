/*
 * Price estimate response carrying one number at data.price.
 */
package com.sysavia.readygo.obj.resp;

public class EstimatePriceResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private double price;

		public double getPrice() { return price; }
	}
}
