/*
 * Login response: data carries a user, an order and a token string, matching App's user, order and
 * token fields.
 */
package com.sysavia.readygo.obj.resp;

import com.sysavia.readygo.obj.bean.OrderBean;
import com.sysavia.readygo.obj.bean.UserBean;

public class LoginResp extends BaseResp {
	private Data data;

	public Data getData() { return data; }

	public static class Data {
		private UserBean user;
		private OrderBean order;
		private String token;

		public UserBean getUser() { return user; }
		public OrderBean getOrder() { return order; }
		public String getToken() { return token; }
	}
}
