/*
 * Invoice details response wrapping one InVoiceBean at data.invoice.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.InVoiceBean;

public class InVoiceResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private InVoiceBean invoice;

		public InVoiceBean getInvoice() { return invoice; }
	}
}
