/*
 * Shows one charging pole's live readings and sends start, stop and ground-lock commands for it
 * through PolePresenter, keyed by the pole's VIN. Each successful pole reply replaces the pole
 * field and redraws the screen through show, which also enables only the buttons that fit the new
 * state and lock values. While the pole reports state 1, show schedules the refresh runnable five
 * seconds ahead, so polling lasts only as long as successful replies keep that state. Every
 * command reply triggers one extra fetch.
 */
package com.sysavia.readygo.ui.charging;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.PoleBean;
import com.sysavia.readygo.obj.resp.BaseResp;
import com.sysavia.readygo.obj.resp.PoleResp;
import com.sysavia.readygo.presenter.pole.PolePresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.adapter.PoleAdapter;
import com.sysavia.readygo.uiinterface.PoleIview;
import com.sysavia.readygo.widget.progress.ReadygoProgress;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 充电桩控制：状态、电量、已充电量/时间、电费；开始/结束充电，升降地锁。充电中每 5 秒刷新一次。
 * 控制码：1 开始，2 结束，3 升地锁，4 降地锁
 */
public class CtrlPoleActivity extends BaseActivity implements PoleIview {

	@BindView(click = true, id = R.id.menu_back)
	private View backBtn;
	@BindView(id = R.id.header_title)
	private TextView titleTv;
	@BindView(id = R.id.chg_banner)
	private TextView bannerTv;
	@BindView(id = R.id.chg_tv_location)
	private TextView locationTv;
	@BindView(id = R.id.tv_pole_type)
	private TextView typeTv;
	@BindView(id = R.id.tv_pole_state)
	private TextView stateTv;
	@BindView(id = R.id.tv_stake_state)
	private TextView gunTv;
	@BindView(id = R.id.item_charge_percentage_icon)
	private ReadygoProgress socProgress;
	@BindView(id = R.id.text_energy)
	private TextView socTv;
	@BindView(id = R.id.tv_pole_energy)
	private TextView energyTv;
	@BindView(id = R.id.chg_tv_time)
	private TextView timeTv;
	@BindView(id = R.id.tv_pole_current)
	private TextView currentTv;
	@BindView(id = R.id.tvChgCost)
	private TextView costTv;
	@BindView(click = true, id = R.id.chg_btn_start)
	private View startBtn;
	@BindView(click = true, id = R.id.chg_btn_stop)
	private View stopBtn;
	@BindView(click = true, id = R.id.chg_btn_up_lock)
	private View upBtn;
	@BindView(click = true, id = R.id.chg_btn_down_lock)
	private View downBtn;

	/**
	 * Read from the "bean" extra in setRootView and replaced by each successful pole reply; every
	 * command and poll reads its VIN.
	 */
	private PoleBean pole;
	private PolePresenter presenter;
	/**
	 * Created while the activity is constructed and bound to that thread's Looper; it carries the
	 * delayed poll.
	 */
	private Handler handler = new Handler();
	/**
	 * At most one copy is ever pending: show removes it before rescheduling, and onDestroy removes
	 * it so no fetch goes out after the screen closes.
	 */
	private Runnable refresh = new Runnable() {
		@Override
		public void run() {
			presenter.pole(pole.getVin());
		}
	};

	@Override
	public void setRootView() {
		setContentView(R.layout.act_ctrl_pole);
		pole = (PoleBean) getIntent().getSerializableExtra("bean");
		presenter = new PolePresenter(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		show();
		// show first draws the data passed in the intent, and this fetch then replaces it with
		// current values.
		presenter.pole(pole.getVin());
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(refresh);
		super.onDestroy();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.menu_back:
				finish();
				break;
			case R.id.chg_btn_start:
				// The third argument, 60, is sent unchanged with every command.
				presenter.ctrl(pole.getVin(), 1, 60);
				break;
			case R.id.chg_btn_stop:
				presenter.ctrl(pole.getVin(), 2, 60);
				break;
			case R.id.chg_btn_up_lock:
				presenter.ctrl(pole.getVin(), 3, 60);
				break;
			case R.id.chg_btn_down_lock:
				presenter.ctrl(pole.getVin(), 4, 60);
				break;
		}
	}

	private void show() {
		titleTv.setText(pole.getVin());
		locationTv.setText(pole.getPosition());
		typeTv.setText(pole.getType() == 0 ? R.string.recharge_fast_way : R.string.recharge_slow_way);
		// The state value indexes PoleAdapter.STATES directly, so it must lie within that array's
		// bounds.
		stateTv.setText(PoleAdapter.STATES[pole.getState()]);
		gunTv.setText(pole.getGun());
		socProgress.setProgress(pole.getSoc());
		socTv.setText(pole.getSoc() + "%");
		energyTv.setText(pole.getEnergy() + " kWh");
		timeTv.setText(pole.getChgTime());
		currentTv.setText(pole.getCurrent() + " A");
		costTv.setText(pole.getChgCost() + getString(R.string.yuan));
		// 按状态放开按钮：空闲可开始，充电中可结束；充电中不动地锁
		startBtn.setEnabled(pole.getState() == 0);
		stopBtn.setEnabled(pole.getState() == 1);
		// Lock 0 enables only the raise button and lock 1 only the lower button; for example,
		// state 0 with lock 1 enables start and lower.
		upBtn.setEnabled(pole.getState() != 1 && pole.getLock() == 0);
		downBtn.setEnabled(pole.getState() != 1 && pole.getLock() == 1);
		handler.removeCallbacks(refresh);
		// Polling continues only while the state is 1; any other state leaves no refresh pending.
		if (pole.getState() == 1) handler.postDelayed(refresh, 5000);
	}

	private void banner(String msg) {
		bannerTv.setText(msg);
		bannerTv.setVisibility(View.VISIBLE);
	}

	@Override
	public void poleResult(Object data) {
		PoleResp r = (PoleResp) data;
		// A non-zero code keeps the old pole and skips show, so no new poll is scheduled and
		// polling stops until another fetch succeeds.
		if (r.getCode() == 0) {
			pole = r.getData().getPole();
			show();
		} else {
			banner(r.getMessage());
		}
	}

	@Override
	public void ctrl(Object data) {
		// 每个控制应答都显示出来，再取一次桩的最新状态
		BaseResp r = (BaseResp) data;
		banner(r.getMessage());
		ViewInject.toast(r.getMessage());
		presenter.pole(pole.getVin());
	}

	@Override
	public void iWantChargeResult(Object data) {
	}
}
