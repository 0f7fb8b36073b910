/*
 * Single charging pole response; the pole is at data.pole.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.PoleBean;

public class PoleResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private PoleBean pole;

		public PoleBean getPole() { return pole; }
	}
}
