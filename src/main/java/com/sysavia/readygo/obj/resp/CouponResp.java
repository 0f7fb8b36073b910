/*
 * Single coupon response, unwrapped as getData().getCoupon(); CouponsResp is the list form.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.CouponBean;

public class CouponResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private CouponBean coupon;

		public CouponBean getCoupon() { return coupon; }
	}
}
