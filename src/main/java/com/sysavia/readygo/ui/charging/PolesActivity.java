/*
 * Shows one station's details and its poles, using PolePresenter to list the poles and
 * CtrlPolePresenter to raise or lower a pole's ground lock. Both presenters reply through
 * postResult. It merges the poles by VIN, recounts idle and total poles for each of the two types,
 * and redraws the list. Until the first reply arrives, the counts come from the station passed in
 * as "bean".
 */
package com.sysavia.readygo.ui.charging;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.PoleBean;
import com.sysavia.readygo.obj.bean.StationBean;
import com.sysavia.readygo.presenter.charging.CtrlPolePresenter;
import com.sysavia.readygo.presenter.charging.PolePresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.adapter.PoleAdapter;
import com.sysavia.readygo.uiinterface.PostIview;
import com.sysavia.readygo.util.Helper;
import com.sysavia.readygo.widget.listview.EmptyLayout;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 一个充电站的详情和它的充电桩；桩列表和地锁控制的应答都是桩列表，按桩号合并
 */
public class PolesActivity extends BaseActivity implements PostIview {
	@BindView(click = true, id = R.id.menu_back)
	private View backBtn;
	@BindView(id = R.id.header_title)
	private TextView titleTv;
	@BindView(id = R.id.point_address)
	private TextView addressTv;
	@BindView(id = R.id.point_time)
	private TextView timeTv;
	@BindView(id = R.id.point_distance)
	private TextView distanceTv;
	@BindView(click = true, id = R.id.point_btn_navigation)
	private View navBtn;
	@BindView(id = R.id.point_pole_fast)
	private TextView fastTv;
	@BindView(id = R.id.point_pole_slow)
	private TextView slowTv;
	@BindView(id = R.id.point_warming_banner)
	private TextView warmingTv;
	@BindView(id = R.id.listview)
	private ListView mListView;
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;

	private StationBean station;
	/**
	 * Shared with PoleAdapter; postResult updates entries in place or appends new ones, and never
	 * removes any.
	 */
	private List<PoleBean> poles = new ArrayList<>();
	private PoleAdapter adapter;
	private PolePresenter presenter;
	private CtrlPolePresenter ctrlPresenter;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_chg_poles);
		station = (StationBean) getIntent().getSerializableExtra("bean");
		presenter = new PolePresenter(this);
		ctrlPresenter = new CtrlPolePresenter(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titleTv.setText(station.getName());
		addressTv.setText(station.getAddress());
		// For example, a start time of 08:00 and an end time of 22:00 give the work-time label
		// followed by ":08:00-22:00".
		timeTv.setText(MessageFormat.format("{0}:{1}-{2}", getString(R.string.poles_worktime), station.getStartTime(), station.getEndTime()));
		distanceTv.setText(Helper.formatDistance(station.getDistance()));
		count(station.getFastCountIdle(), station.getFastCount(), station.getSlowCountIdle(), station.getSlowCount());
		// A null or empty note hides the warning banner.
		if (station.getNote() != null && station.getNote().length() > 0) {
			warmingTv.setText(station.getNote());
		} else {
			warmingTv.setVisibility(View.GONE);
		}
		adapter = new PoleAdapter(mListView, this, poles);
		mListView.setAdapter(adapter);
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				presenter.poles(station.getId());
			}
		});
		// Tapping the empty layout sends the same request after showing the loading state.
		presenter.poles(station.getId());
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.menu_back:
				finish();
				break;
			case R.id.point_btn_navigation:
				guide(station.getLat(), station.getLng(), true);
				break;
		}
	}

	/** 地锁：升起的降下(4)，降下的升起(3) */
	public void lock(PoleBean pole) {
		// Only lock value 1 sends 4; any other value sends 3.
		ctrlPresenter.ctrl(pole.getVin(), pole.getLock() == 1 ? 4 : 3);
	}

	private void count(int fastIdle, int fast, int slowIdle, int slow) {
		fastTv.setText(fastIdle + "/" + fast);
		slowTv.setText(slowIdle + "/" + slow);
	}

	@Override
	public void postResult(Object result) {
		// The cast is unchecked, and every pole already in the list needs a non-null VIN for the
		// comparison below.
		for (PoleBean p : (List<PoleBean>) result) {
			int i = 0;
			while (i < poles.size() && !poles.get(i).getVin().equals(p.getVin())) i++;
			if (i < poles.size()) poles.set(i, p);
			else poles.add(p);
		}
		// 空闲 = 在线且未充电
		int[] n = new int[4];
		for (PoleBean p : poles) {
			// Slot type*2+1 counts every pole of a type and slot type*2 the idle ones, so the type
			// must be 0 or 1 to stay within the four slots. For example, an idle online type-0
			// pole, a charging type-0 pole and an offline type-1 pole give n = {1,2,0,1}, shown as
			// "1/2" and "0/1".
			n[p.getType() * 2 + 1]++;
			if (p.getState() == 0 && p.getOnline() == 1) n[p.getType() * 2]++;
		}
		// n[0] and n[1] go to the fast text and n[2] and n[3] to the slow text, in the order count
		// expects.
		count(n[0], n[1], n[2], n[3]);
		adapter.notifyDataSetChanged();
		if (poles.isEmpty()) {
			mEmptyLayout.setErrorType(EmptyLayout.NODATA);
		} else {
			mEmptyLayout.dismiss();
		}
	}

	@Override
	public void failure(Object key, Object result) {
		// After a failure, a non-empty list stays as it was; only an empty list shows error type
		// 1.
		if (poles.isEmpty()) mEmptyLayout.setErrorType(1);
	}
}
