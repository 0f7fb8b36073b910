/*
 * Withdraws wallet money to a chosen account and lists either withdrawal records or trade details
 * below the form. WalletPresenter fills the balance through walletResult. CashPresenter answers
 * through postResult in a fixed order: accounts first, then records. Both of those replies arrive
 * as untyped Lists, so the accountsLoaded flag tells them apart. A withdrawal asks for the super
 * password in a dialog. Its EncashmentResp reply refreshes the balance and the list on screen.
 * showTrades decides which record list reload requests.
 */
package com.sysavia.readygo.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.TradeBean;
import com.sysavia.readygo.obj.resp.EncashmentResp;
import com.sysavia.readygo.obj.resp.WalletResp;
import com.sysavia.readygo.presenter.user.CashPresenter;
import com.sysavia.readygo.presenter.user.WalletPresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.adapter.TradeAdapter;
import com.sysavia.readygo.uiinterface.PostIview;
import com.sysavia.readygo.uiinterface.WalletIview;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 提现：余额、提现账户、金额，凭超级密码提交；下方为提现记录，右上角切换交易明细
 */
public class GetMoneyActivity extends BaseActivity implements PostIview, WalletIview {
	@BindView(id = R.id.menu_back, click = true)
	private TextView backBtn;
	@BindView(id = R.id.header_title)
	private TextView titleTv;
	@BindView(id = R.id.wallet_btn_bill, click = true)
	private TextView billBtn;
	@BindView(id = R.id.wallet_tv_myCost)
	private TextView myCostTv;
	@BindView(id = R.id.tv_tips)
	private TextView tipsTv;
	@BindView(id = R.id.accountField)
	private Spinner accountField;
	@BindView(id = R.id.itemAccountCost)
	private TextView costTv;
	@BindView(id = R.id.wallet_btn_cash, click = true)
	private View cashBtn;
	@BindView(id = R.id.tv_title)
	private TextView listTitle;
	@BindView(id = R.id.listview)
	private ListView listView;

	private CashPresenter presenter;
	private WalletPresenter walletPresenter;
	// 账户列表与记录列表都以 List 返回：先取账户，取到后再取记录
	private boolean accountsLoaded = false;
	private boolean showTrades = false;
	private final List<TradeBean> records = new ArrayList<TradeBean>();
	private TradeAdapter adapter;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_user_get_money);
		presenter = new CashPresenter(this);
		walletPresenter = new WalletPresenter(this);
	}

	@Override
	public void initData() {
		super.initData();
		// Only accounts are requested here; records are first requested from postResult after
		// accountsLoaded flips, so the first List is always the accounts.
		presenter.accounts();
		walletPresenter.wallet();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titleTv.setText(getString(R.string.wallet_encashment_btn));
		backBtn.setTypeface(App.iconfont);
		// The hint is formatted with the deposit the cached user still needs.
		tipsTv.setText(getString(R.string.getmoney_hint_1, App.user().getDepositOfNeed()));
		listTitle.setText(getString(R.string.wallet_cash));
		adapter = new TradeAdapter(listView, aty, records);
		listView.setAdapter(adapter);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.menu_back:
			finish();
			break;
		case R.id.wallet_btn_bill:
			if (!accountsLoaded) break; // 账号未到时不切换，免得列表混入
			// Flipping swaps the two labels: the list title names the list now shown, and the
			// button names the other one.
			showTrades = !showTrades;
			listTitle.setText(getString(showTrades ? R.string.trade_detail : R.string.wallet_cash));
			billBtn.setText(getString(showTrades ? R.string.wallet_cash : R.string.trade_detail));
			reload();
			break;
		case R.id.wallet_btn_cash:
			double cost;
			try {
				// Empty or non-numeric text falls to 0 in the catch and gets the same error as
				// zero or negative amounts, e.g. "abc" -> 0 -> error, while "50.5" goes on.
				cost = Double.parseDouble(costTv.getText().toString());
			} catch (NumberFormatException e) {
				cost = 0;
			}
			if (cost <= 0) {
				costTv.setError(getString(R.string.money_not_null_hint));
			} else if (accountField.getSelectedItem() != null) {
				askSuperPwd(cost, (String) accountField.getSelectedItem());
			}
			break;
		}
	}

	private void askSuperPwd(final double cost, final String accountNo) {
		final EditText pwd = new EditText(aty);
		// A numeric password field, so the digits are masked while typed.
		pwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		new AlertDialog.Builder(aty).setTitle(getString(R.string.dialog_inputsuperpassword)).setView(pwd)
				.setNegativeButton(getString(R.string.dialog_cancle), null)
				.setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 11 位账号为支付宝（手机号），其余为银行卡
						presenter.getmoney(accountNo.length() == 11 ? 1 : 2, pwd.getText().toString(), accountNo, cost);
					}
				}).show();
	}

	private void reload() {
		// Requests the list now shown; either answer lands in the last branch of postResult.
		if (showTrades) presenter.trades();
		else presenter.cash();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void postResult(Object data) {
		// The withdrawal reply is tested first because it can arrive after the accounts; after
		// that, the first List is the accounts and every later List is records.
		if (data instanceof EncashmentResp) {
			ViewInject.toast(((EncashmentResp) data).getMessage());
			costTv.setText("");
			walletPresenter.wallet();
			reload();
		} else if (!accountsLoaded) {
			accountsLoaded = true;
			// The accounts are plain strings, which is why the selected item is later cast to
			// String.
			accountField.setAdapter(new ArrayAdapter<String>(aty, android.R.layout.simple_spinner_item, (List<String>) data));
			reload();
		} else {
			records.clear();
			records.addAll((List<TradeBean>) data);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void walletResult(Object data) {
		// The balance is shown with two decimals, e.g. 12.5 -> "12.50".
		myCostTv.setText(getString(R.string.my_wallet) + "：" + String.format("%.2f", ((WalletResp.Wallet) data).getMyCost()));
	}
}
