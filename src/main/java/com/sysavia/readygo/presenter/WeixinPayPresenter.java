/*
 * Answers every payment request as unpaid through the view, picking the message by whether the
 * client app is installed.
 */
package com.sysavia.readygo.presenter;

import android.app.Activity;

import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.uiinterface.PayIview;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 客户端支付。应用里没有接收客户端支付回调的界面，付款结果回不来，所以一律答复未付款：
 * App.payState = 0，postResult(单号, 提示)；未安装客户端时提示未安装。
 */
public class WeixinPayPresenter {
	private PayIview v;
	private IWXAPI api;

	/**
	 * The view must be an Activity, since it is cast both for the API factory here and for
	 * getString in execute.
	 */
	public WeixinPayPresenter(PayIview v) {
		this.v = v;
		api = WXAPIFactory.createWXAPI((Activity) v, null);
	}

	public void execute(float amount, String outTradeNo) {
		App.payState = 0;
		int msg = api.isWXAppInstalled() ? R.string.pay_result_failure : R.string.no_weixin_account;
		v.postResult(outTradeNo, ((Activity) v).getString(msg));
	}
}
