/*
 * Account list response; data.accounts holds plain strings, one per withdrawal account.
 */
package com.sysavia.readygo.obj.resp;

import java.util.List;

/** Accounts money can be withdrawn to. */
public class TradeAccountsResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private List<String> accounts;

		public List<String> getAccounts() { return accounts; }
	}
}
