/*
 * Charging pole list response; poles are read from data.poles.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.PoleBean;

import java.util.List;

public class PolesResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private List<PoleBean> poles;

		public List<PoleBean> getPoles() { return poles; }
	}
}
