/*
 * Single rental point response, read through getData().getPoint().
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.PointBean;

public class PointResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private PointBean point;

		public PointBean getPoint() { return point; }
	}
}
