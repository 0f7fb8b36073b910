/*
 * Controls the car of one rental order. initData finds the order and picks network or Bluetooth,
 * and initWidget shows the car and applies the mode. Each button sends a numbered command through
 * CtrlCarPresenter, and replies come back in ctrlResult. Renewal asks VehiclePresenter for prices
 * and shows a dialog; preview and confirmed results arrive in bookResult, where a renewed order
 * replaces the stored one.
 */
package com.sysavia.readygo.ui.car;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.OrderBean;
import com.sysavia.readygo.obj.bean.PriceBean;
import com.sysavia.readygo.obj.resp.BaseResp;
import com.sysavia.readygo.obj.resp.ReletResp;
import com.sysavia.readygo.presenter.car.CtrlCarPresenter;
import com.sysavia.readygo.presenter.point.VehiclePresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.order.OrderActivity;
import com.sysavia.readygo.uiinterface.CtrlIview;
import com.sysavia.readygo.uiinterface.VehicleIview;
import com.sysavia.readygo.util.BluetoothUtils;
import com.sysavia.readygo.util.ShareUtil;
import com.sysavia.readygo.widget.dialog.ReletDialog;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 控车：取车、锁车、开锁、寻车、开灯、鸣笛、还车，经网络 (doCtrl) 或蓝牙（无网络时或用户切换）；续租。
 */
public class CtrlCarActivity extends BaseActivity implements CtrlIview, VehicleIview {
	@BindView(id = R.id.menu_back, click = true)
	private View back;
	@BindView(id = R.id.header_title)
	private TextView title;
	@BindView(id = R.id.ctrl_tv_lic_plate)
	private TextView licPlate;
	@BindView(id = R.id.ctrl_tv_mils)
	private TextView mils;
	@BindView(id = R.id.ctrl_tv_soc)
	private TextView soc;
	@BindView(id = R.id.ctrl_tv_vehicle_state)
	private TextView state;
	@BindView(id = R.id.ctrl_tv_net)
	private TextView net;
	@BindView(id = R.id.ctrl_tv_blueBooth_state)
	private TextView btState;
	@BindView(id = R.id.ctr_bluetooth_progressBar)
	private View btProgress;
	@BindView(id = R.id.ctrl_btn_net, click = true)
	private View btnNet;
	@BindView(id = R.id.ctrl_btn_get, click = true)
	private View btnGet;
	@BindView(id = R.id.ctrl_btn_ret, click = true)
	private View btnRet;
	@BindView(id = R.id.ctrl_btn_lock, click = true)
	private View btnLock;
	@BindView(id = R.id.ctrl_btn_unlock, click = true)
	private View btnUnlock;
	@BindView(id = R.id.ctrl_btn_find, click = true)
	private View btnFind;
	@BindView(id = R.id.ctrl_btn_light, click = true)
	private View btnLight;
	@BindView(id = R.id.ctrl_btn_sound, click = true)
	private View btnSound;
	@BindView(id = R.id.ctrl_btn_relet, click = true)
	private View btnRelet;

	private OrderBean bean;
	private CtrlCarPresenter presenter;
	private VehiclePresenter vehiclePresenter;
	private BluetoothUtils bluetooth;
	private ReletDialog relet;
	/**
	 * True sends commands over the network and false over Bluetooth; the mode button flips it.
	 */
	private boolean viaNet;
	/**
	 * Set while a Bluetooth connect is running, so setMode does not start a second one.
	 */
	private boolean linking;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_ctrl_vehicle);
	}

	@Override
	public void initData() {
		// The order comes from the intent, else from App, else from the saved copy, so the screen
		// can reopen without being passed one.
		bean = (OrderBean) getIntent().getSerializableExtra("bean");
		if (bean == null) bean = App.getOrder();
		if (bean == null) bean = ShareUtil.readOrder(this);
		// isAvailableNetwork 为 true 表示手机没有网络，改用蓝牙
		viaNet = !getIntent().getBooleanExtra("isAvailableNetwork", false);
		bluetooth = new BluetoothUtils(this);
		presenter = new CtrlCarPresenter(this);
		vehiclePresenter = new VehiclePresenter(this);
	}

	@Override
	public void initWidget() {
		// If no source gives an order there is nothing to control, so the screen closes before
		// touching the views.
		if (bean == null) {
			finish();
			return;
		}
		// The presenter receives the order and the Bluetooth helper before setMode passes it the
		// mode.
		presenter.initData(bean, bluetooth);
		title.setText(R.string.ctrl_vehicleControlManager);
		licPlate.setText(bean.getLicPlate());
		mils.setText(bean.getMileage() + "km");
		soc.setText(bean.getSoc() + "%");
		state.setText(bean.getState() == 0 ? "已预订，请取车" : "用车中");
		setMode();
	}

	private void setMode() {
		presenter.switchMode(viaNet);
		net.setText(viaNet ? R.string.ctrl_btn_network : R.string.ctrl_btn_bluetooth);
		btState.setVisibility(viaNet ? View.GONE : View.VISIBLE);
		// Connects only when entering Bluetooth mode with no attempt running. Switching back to
		// network leaves the link as it is.
		if (!viaNet && !linking) connect();
	}

	// 蓝牙连接是阻塞的，放在工作线程
	private void connect() {
		linking = true;
		btProgress.setVisibility(View.VISIBLE);
		btState.setText("蓝牙连接中…");
		new Thread() {
			@Override
			public void run() {
				// The result is applied on the UI thread, which also clears linking so a later
				// switch can try again.
				final boolean ok = bluetooth.connect(bean.getMac());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						linking = false;
						btProgress.setVisibility(View.GONE);
						btState.setText(ok ? R.string.connection_success : R.string.connection_failure);
					}
				});
			}
		}.start();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.menu_back:
				finish();
				break;
			case R.id.ctrl_btn_net:
				viaNet = !viaNet;
				setMode();
				break;
			case R.id.ctrl_btn_get:
				// The command numbers follow the button labels: 1 pick up, 2 find, 5 horn, 6 lock,
				// 7 unlock, 8 lights and 9 return.
				send(1, R.string.ctrl_car_btn_get);
				break;
			case R.id.ctrl_btn_find:
				send(2, R.string.ctrl_car_btn_find_car);
				break;
			case R.id.ctrl_btn_sound:
				send(5, R.string.ctrl_car_btn_sound);
				break;
			case R.id.ctrl_btn_lock:
				send(6, R.string.ctrl_car_btn_lock);
				break;
			case R.id.ctrl_btn_unlock:
				send(7, R.string.ctrl_car_btn_unlock);
				break;
			case R.id.ctrl_btn_light:
				send(8, R.string.ctrl_car_btn_light);
				break;
			case R.id.ctrl_btn_ret:
				send(9, R.string.ctrl_car_btn_ret);
				break;
			case R.id.ctrl_btn_relet:
				// Prices are looked up by the order's model id as text, and the reply arrives in
				// priceResult.
				vehiclePresenter.price("" + bean.getModelId());
				break;
		}
	}

	private void send(int cmd, int label) {
		// Over the network the text says the command is sending and waits for ctrlResult; over
		// Bluetooth it says sent at once.
		state.setText(getString(label) + (viaNet ? "：指令发送中…" : "：指令已通过蓝牙发送"));
		presenter.ctrl(cmd);
	}

	@Override
	public void ctrlResult(Object code, Object data) {
		// A missing reply, or one that is not a BaseResp, only shows the no-data text.
		if (!(data instanceof BaseResp)) {
			state.setText(R.string.current_no_data);
			return;
		}
		BaseResp r = (BaseResp) data;
		// Reply code 103 signs the user out through the base logout, which clears the session and
		// opens login.
		if (r.getCode() == 103) {
			logout(code);
			return;
		}
		state.setText(r.getMessage());
		ViewInject.toast(r.getMessage());
		// Only reply code 0 to return command 9 ends the order. The cast requires code to be an
		// Integer.
		if (r.getCode() == 0 && (Integer) code == 9) {
			// 还车成功，订单结束，去结算
			App.setOrder(null);
			Bundle b = new Bundle();
			b.putSerializable("bean", bean);
			showActivity(aty, OrderActivity.class, b);
			finish();
		}
	}

	@Override
	public void priceResult(Object data) {
		// OnChoose asks for a cost preview of the picked plan and OnConfirm books it, both passing
		// 1 as the last argument. Their replies arrive in bookResult.
		relet = new ReletDialog(aty, (PriceBean) data);
		relet.SetOnChooseListener(new ReletDialog.OnChooseListener() {
			@Override
			public void OnChoose(int mealId) {
				vehiclePresenter.reletDetail(bean.getId(), mealId, 1);
			}

			@Override
			public void OnConfirm(int mealId) {
				vehiclePresenter.relet(bean.getId(), mealId, 1);
			}
		});
		relet.show();
	}

	@Override
	public void bookResult(Object data) {
		// A ReletResp is a preview shown in the dialog created by priceResult, so a price reply
		// must come before it.
		if (data instanceof ReletResp) {
			ReletResp.Data d = ((ReletResp) data).getData();
			relet.showDetail("还车时间：" + d.getTime(), "套餐单价：" + d.getPrice() + getString(R.string.yuan),
					"续租费用：" + d.getCost() + getString(R.string.yuan), "应付：" + d.getRealCost() + getString(R.string.yuan), d.getTips());
		} else if (data instanceof OrderBean) {
			// A returned OrderBean is the renewed order. It reinitialises the presenter and is
			// stored in App and ShareUtil, the same places initData falls back to.
			bean = (OrderBean) data;
			presenter.initData(bean, bluetooth);
			App.setOrder(bean);
			ShareUtil.writeOrder(aty, bean);
			state.setText(getString(R.string.rerent_success) + "，还车时间 " + bean.getPreEndTime());
			ViewInject.toast(getString(R.string.rerent_success));
		}
	}

	@Override
	public void vehicleResult(Object data) {
	}

	@Override
	public void timeResult(Object time) {
	}
}
