/*
 * Returns a UserBean at data.user, unlike UserResp, which also carries an order.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.UserBean;

public class UpdateUserResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private UserBean user;

		public UserBean getUser() { return user; }
	}
}
