package com.sysavia.readygo.obj.resp;

public class WalletResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private Wallet wallet;

		public Wallet getWallet() { return wallet; }
	}

	/** Balance and the part of it locked as deposit. */
	public static class Wallet {
		private double myCost;
		private double costOfLock;

		public double getMyCost() { return myCost; }
		public double getCostOfLock() { return costOfLock; }
	}
}
