/*
 * Tops up the account. The user types an amount, which is prefilled with the required deposit when
 * the user state is 2. Tapping the account label switches between Alipay and WeChat payment. A new
 * pay presenter then runs with a generated order number. The payment outcome arrives through the
 * two-argument postResult, which reads the global App.payState. The one-argument postResult
 * receives the recharge records from TradePresenter.
 */
package com.sysavia.readygo.ui.user;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.TradeBean;
import com.sysavia.readygo.presenter.PayPresenter;
import com.sysavia.readygo.presenter.WeixinPayPresenter;
import com.sysavia.readygo.presenter.user.TradePresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.adapter.TradeAdapter;
import com.sysavia.readygo.uiinterface.PayIview;
import com.sysavia.readygo.uiinterface.PostIview;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 充值（押金/余额）：输入金额，选支付宝或微信付款，下方是充值记录
 */
public class RechargeActivity extends BaseActivity implements PayIview, PostIview {
	@BindView(id = R.id.menu_back, click = true)
	private TextView backBtn;
	@BindView(id = R.id.header_title)
	private TextView titleTv;
	@BindView(id = R.id.recharge_tv_cash)
	private TextView cashTv;
	@BindView(id = R.id.recharge_tv_account, click = true)
	private TextView accountTv;
	@BindView(id = R.id.recharge_btn, click = true)
	private View rechargeBtn;
	@BindView(id = R.id.pay_msg)
	private TextView msgTv;
	@BindView(id = R.id.listview)
	private ListView listView;

	/**
	 * false selects Alipay and true selects WeChat; each tap on the account label flips it.
	 */
	private boolean weixin = false;
	private TradePresenter presenter;
	private final List<TradeBean> trades = new ArrayList<TradeBean>();
	private TradeAdapter adapter;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_user_recharge);
		presenter = new TradePresenter(this);
	}

	@Override
	public void initData() {
		super.initData();
		presenter.recharges();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titleTv.setText(getString(R.string.wallet_recharge_btn));
		backBtn.setTypeface(App.iconfont);
		// 押金未缴时预填需缴押金
		if (App.isLogin() && App.user().getState() == 2)
			cashTv.setText(String.valueOf(App.user().getDepositOfNeed()));
		adapter = new TradeAdapter(listView, aty, trades);
		listView.setAdapter(adapter);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.menu_back:
			finish();
			break;
		case R.id.recharge_tv_account:
			weixin = !weixin;
			accountTv.setText(getString(weixin ? R.string.wallet_weixin : R.string.wallet_alipay));
			break;
		case R.id.recharge_btn:
			float amount;
			try {
				// Empty or non-numeric text falls to 0 and gets the same error as zero or negative
				// amounts, e.g. "" -> 0 -> error, so no payment starts.
				amount = Float.parseFloat(cashTv.getText().toString());
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (amount <= 0) {
				cashTv.setError(getString(R.string.money_not_null_hint));
				break;
			}
			// Clears the previous attempt's message before a new payment starts.
			msgTv.setText("");
			// "CZ" followed by the current time in milliseconds, so each tap builds a new order
			// number.
			String orderNo = "CZ" + System.currentTimeMillis();
			if (weixin)
				new WeixinPayPresenter(this).execute(amount, orderNo);
			else
				new PayPresenter(this).execute(amount, orderNo);
			break;
		}
	}

	// 付款结果：App.payState == 2 为已付款，其余一律未付款，账户不入账
	@Override
	public void postResult(Object code, Object data) {
		if (App.payState == 2) {
			// Resetting to 0 stops a later failed payment from being read as success; the records
			// are then reloaded to show the new entry.
			App.payState = 0;
			msgTv.setText(getString(R.string.recharge_success));
			presenter.recharges();
		} else {
			// data becomes the format argument of the failure string.
			msgTv.setText(getString(R.string.recharge_failure, data));
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void postResult(Object data) {
		// Replaces the whole list with each reply.
		trades.clear();
		trades.addAll((List<TradeBean>) data);
		adapter.notifyDataSetChanged();
	}
}
