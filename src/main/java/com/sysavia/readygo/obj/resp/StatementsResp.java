/*
 * Charging statement list response; entries are at data.statements as StatementBean rows, one per
 * charge.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.StatementBean;

import java.util.List;

public class StatementsResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private List<StatementBean> statements;

		public List<StatementBean> getStatements() { return statements; }
	}
}
