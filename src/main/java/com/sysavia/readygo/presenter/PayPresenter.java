/*
 * Builds an order string, runs it through the payment SDK's PayTask and reports the outcome to the
 * view, also recording it in App.payState.
 */
package com.sysavia.readygo.presenter;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.sysavia.readygo.App;
import com.sysavia.readygo.Conf;
import com.sysavia.readygo.uiinterface.PayIview;

import java.util.Locale;
import java.util.Map;

/**
 * 第三方支付（PayTask）。结果码 "9000" 才是已付款：App.payState = 2，postResult(单号, Conf.NET.SUCCESS)；
 * 取消或失败：App.payState = 0，postResult(单号, 结果说明)。
 */
public class PayPresenter {
	private PayIview v;

	public PayPresenter(PayIview v) {
		this.v = v;
	}

	/**
	 * The view must be an Activity, because PayTask needs one. Locale.US keeps a dot as the
	 * decimal separator, so 12.5 becomes "total_amount=12.50".
	 */
	public void execute(float amount, String outTradeNo) {
		String order = String.format(Locale.US, "out_trade_no=%s&total_amount=%.2f", outTradeNo, amount);
		Map<String, String> result = new PayTask((Activity) v).payV2(order, true);
		if ("9000".equals(result.get("resultStatus"))) {
			App.payState = 2;
			v.postResult(outTradeNo, Conf.NET.SUCCESS);
		} else {
			App.payState = 0;
			v.postResult(outTradeNo, result.get("memo"));
		}
	}
}
