/*
 * Shows one order and, when it is in state 2 and unpaid, works out what is left to pay after a
 * coupon and an optional balance deduction. The order comes from the "bean" extra, is drawn at
 * once and then reloaded through OrderPresenter, and each orderResult replaces and redraws it.
 * count keeps the reduce and account fields current, and pay sends exactly those values, so the
 * amounts sent match the screen. The coupon is picked in CheckCouponActivity and returns through
 * onActivityResult; pay and cancel replies clear the app's current order and reload this one.
 */
package com.sysavia.readygo.ui.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.CouponBean;
import com.sysavia.readygo.obj.bean.OrderBean;
import com.sysavia.readygo.obj.bean.UserBean;
import com.sysavia.readygo.presenter.order.OrderPresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.adapter.OrderAdapter;
import com.sysavia.readygo.uiinterface.OrderIview;
import com.sysavia.readygo.util.CostUtils;
import com.sysavia.readygo.util.ShareUtil;
import com.sysavia.readygo.widget.dialog.WaitingDialog;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 订单详情与结算：优惠券、余额抵扣（需超级密码）、支付；未取车的预订可取消。
 */
public class OrderActivity extends BaseActivity implements OrderIview {
	@BindView(id = R.id.menu_back, click = true)
	private View back;
	@BindView(id = R.id.header_title)
	private TextView title;
	@BindView(id = R.id.order_pay_banner)
	private TextView stateTv;
	@BindView(id = R.id.order_lic_plate)
	private TextView licPlate;
	@BindView(id = R.id.order_vehicle_brand)
	private TextView brand;
	@BindView(id = R.id.order_meal)
	private TextView meal;
	@BindView(id = R.id.order_point_get)
	private TextView pointGet;
	@BindView(id = R.id.order_point_ret)
	private TextView pointRet;
	@BindView(id = R.id.order_vehicle_time)
	private TextView takeTime;
	@BindView(id = R.id.order_pre_ret)
	private TextView retTime;
	@BindView(id = R.id.order_vehicle_hour)
	private TextView minutes;
	@BindView(id = R.id.order_cost)
	private TextView cost;
	@BindView(id = R.id.order_real_cost)
	private TextView realCost;
	@BindView(id = R.id.ll_cost)
	private View payLayout;
	@BindView(id = R.id.order_coupon_layout, click = true)
	private View couponLayout;
	@BindView(id = R.id.order_user_coupon)
	private TextView couponTv;
	@BindView(id = R.id.order_coupon_cost)
	private TextView couponCost;
	@BindView(id = R.id.switchAccountCost)
	private CompoundButton useBalance;
	@BindView(id = R.id.itemAccountCost)
	private TextView accountTv;
	@BindView(id = R.id.order_unpay_cost)
	private TextView unpayTv;
	@BindView(id = R.id.order_btn_pay, click = true)
	private View btnPay;
	@BindView(id = R.id.order_btn_ctrl, click = true)
	private View btnCancel;

	private OrderBean bean;
	private OrderPresenter presenter;
	/**
	 * Null until a coupon comes back from CheckCouponActivity; it stays set when the order is
	 * reloaded.
	 */
	private CouponBean coupon;
	/**
	 * Set only by count: reduce is the coupon deduction and account the balance deduction, and pay
	 * sends both.
	 */
	private double reduce, account;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_order_detail);
	}

	@Override
	public void initData() {
		bean = (OrderBean) getIntent().getSerializableExtra("bean");
		presenter = new OrderPresenter(this);
	}

	@Override
	public void initWidget() {
		// Shown before pay and cancel requests and dismissed by orderResult or failure.
		_waiting = new WaitingDialog(aty);
		title.setText(R.string.order_detail);
		useBalance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton b, boolean checked) {
				count();
			}
		});
		show();
		presenter.order(bean.getId());
	}

	private void show() {
		stateTv.setText(OrderAdapter.state(bean));
		licPlate.setText(bean.getLicPlate());
		brand.setText(bean.getBrand() + " " + bean.getModel());
		meal.setText(bean.getMeal());
		pointGet.setText(bean.getPointName());
		pointRet.setText(bean.getRetPointName());
		takeTime.setText(bean.getTakeTime());
		// States above 1 show the actual end time; the others show the planned return time.
		retTime.setText(bean.getState() > 1 ? bean.getEndTime() : bean.getPreEndTime());
		minutes.setText(bean.getMinutes() + getString(R.string.minute));
		cost.setText(bean.getCost() + getString(R.string.yuan));
		// Payment controls appear only in state 2 with isPay 0. Paid state-2 orders show the paid
		// breakdown instead, and other states show neither.
		boolean unpaid = bean.getState() == 2 && bean.getIsPay() == 0;
		realCost.setText(bean.getIsPay() == 1 && bean.getState() == 2 ? String.format("实付 %.2f元（优惠券 %.2f元，余额 %.2f元）",
				bean.getRealCost(), bean.getCouponCost(), bean.getAccountCost()) : "");
		payLayout.setVisibility(unpaid ? View.VISIBLE : View.GONE);
		// Cancel is offered only while the order is in state 0.
		btnCancel.setVisibility(bean.getState() == 0 ? View.VISIBLE : View.GONE);
		if (unpaid) count();
	}

	// 应付 = 费用 - 优惠券 - 余额抵扣；可用余额 = 账户 - 冻结 - 需保留的押金
	private void count() {
		double total = bean.getCost();
		reduce = 0;
		if (coupon != null) {
			// Coupon type 0 takes a fixed amount; any other type reads discount in tenths of the
			// price. For example, total 50 with discount 8 gives 50 × (1 − 0.8) = 10. Either way,
			// the deduction never exceeds the total.
			reduce = CostUtils.setScale(Math.min(total, coupon.getType() == 0 ? coupon.getReduceCost() : total * (1 - coupon.getDiscount() / 10)));
		}
		UserBean u = App.user();
		// With no user, the balance is 0; otherwise the subtraction can make it negative.
		double balance = u == null ? 0 : CostUtils.setScale(u.getMyCost() - u.getCostOfLock() - u.getDepositOfNeed());
		// The balance is used only while the switch is on, held between 0 and what the coupon
		// leaves. With total 50 and reduce 10: a balance of 30 gives account 30 and 10 due, a
		// balance of 100 gives 40 and 0 due, and a balance of −5 gives 0.
		account = useBalance.isChecked() ? CostUtils.setScale(Math.max(0, Math.min(balance, total - reduce))) : 0;
		couponTv.setText(coupon == null ? getString(R.string.order_usecouponcard) : coupon.getTitle());
		couponCost.setText(String.format("-%.2f元", reduce));
		accountTv.setText(String.format("可用余额 %.2f元，抵扣 %.2f元", balance, account));
		unpayTv.setText(String.format("%.2f元", CostUtils.setScale(total - reduce - account)));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.menu_back:
				finish();
				break;
			case R.id.order_coupon_layout:
				Intent i = new Intent(aty, CheckCouponActivity.class);
				i.putExtra("orderId", bean.getId());
				startActivityForResult(i, 1);
				break;
			case R.id.order_btn_pay:
				// A balance deduction first asks for the super password; without one, pay goes
				// straight out with an empty password.
				if (account > 0) {
					askPassword();
				} else {
					pay("");
				}
				break;
			case R.id.order_btn_ctrl:
				_waiting.show();
				presenter.cancel(bean.getId());
				break;
		}
	}

	// 余额支付前输入超级密码
	private void askPassword() {
		final EditText pwd = new EditText(aty);
		// Numeric password input, so the digits are masked as they are typed.
		pwd.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		new AlertDialog.Builder(aty).setTitle(R.string.dialog_inputsuperpassword).setView(pwd)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						pay(pwd.getText().toString());
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private void pay(String superPwd) {
		_waiting.show();
		// The coupon id goes as text, empty when none is chosen; reduce and account are whatever
		// the last count produced, and the last argument is always empty here.
		presenter.pay(bean.getId(), coupon == null ? "" : "" + coupon.getId(), reduce, account, superPwd, "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the coupon picker, and only result code 1 with data carries a coupon, so
		// backing out of the picker keeps the current choice.
		if (requestCode == 1 && resultCode == 1 && data != null) {
			coupon = (CouponBean) data.getSerializableExtra("bean");
			count();
		}
	}

	@Override
	public void orderResult(Object data) {
		_waiting.dismiss();
		bean = (OrderBean) data;
		show();
	}

	@Override
	public void payResult(Object data) {
		// The waiting dialog stays up until the reloaded order reaches orderResult.
		ViewInject.toast("支付成功");
		App.setOrder(null);
		presenter.order(bean.getId());
	}

	@Override
	public void cancelResult(Object data) {
		ViewInject.toast("订单已取消");
		App.setOrder(null);
		// Unlike payResult, cancel also clears the order saved through ShareUtil.
		ShareUtil.writeOrder(aty, null);
		presenter.order(bean.getId());
	}

	@Override
	public void failure(Object code, Object data) {
		// Failure only closes the waiting dialog; the screen keeps its last state.
		_waiting.dismiss();
	}
}
