package com.sysavia.readygo.obj.resp;

/** Relet cost answer: the new return time, plan price, cost, cost to pay and tips. */
public class ReletResp extends BaseResp {
	private Data data;
	public Data getData() { return data; }
	public static class Data {
		private String time;
		private String tips;
		private double price;
		private double cost;
		private double realCost;
		public String getTime() { return time; }
		public String getTips() { return tips; }
		public double getPrice() { return price; }
		public double getCost() { return cost; }
		public double getRealCost() { return realCost; }
	}
}
