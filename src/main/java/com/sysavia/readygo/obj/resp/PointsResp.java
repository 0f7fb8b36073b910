/*
 * Rental point list response; the list is at data.points.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.PointBean;

import java.util.List;

public class PointsResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private List<PointBean> points;

		public List<PointBean> getPoints() { return points; }
	}
}
