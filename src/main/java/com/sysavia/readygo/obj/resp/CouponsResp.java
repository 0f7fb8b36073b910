/*
 * Coupon list response; the list is at data.coupons, each entry a CouponBean with state and type
 * codes.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.CouponBean;

import java.util.List;

public class CouponsResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private List<CouponBean> coupons;

		public List<CouponBean> getCoupons() { return coupons; }
	}
}
