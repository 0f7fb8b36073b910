/*
 * Lists nearby vehicles for the stored coordinates, loading them through VehiclePresenter at
 * start, on pull-down and on a tap on the empty layout. vehicleResult replaces the shared vehicles
 * list and ends the pull-down. failure shows error type 1 and also ends it. A tap anywhere in a
 * row is forwarded to that row's point view, so the whole row acts like its point control.
 */
package com.sysavia.readygo.ui.point;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.VehicleBean;
import com.sysavia.readygo.presenter.point.VehiclePresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.adapter.VehicleNowAdapter;
import com.sysavia.readygo.uiinterface.VehicleIview;
import com.sysavia.readygo.widget.listview.EmptyLayout;
import com.sysavia.readygo.widget.listview.PullToRefreshBase;
import com.sysavia.readygo.widget.listview.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 立即用车：附近的空闲车辆，由近到远；点一行打开该车所在租赁点的车辆页
 */
public class CallVehicleActivity extends BaseActivity implements VehicleIview {
	@BindView(id = R.id.menu_back, click = true)
	private View backBtn;
	@BindView(id = R.id.header_title)
	private TextView titleTv;
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	private ListView mListView;

	/**
	 * Shared with VehicleNowAdapter, so replies clear and refill it rather than replacing it.
	 */
	private List<VehicleBean> vehicles = new ArrayList<VehicleBean>();
	private VehicleNowAdapter adapter;
	private VehiclePresenter presenter;

	@Override
	public void setRootView() {
		setContentView(R.layout.pull_listview);
		presenter = new VehiclePresenter(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titleTv.setText(getString(R.string.car_use_rightnow));
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				refresh();
			}
		});
		mListView = mRefreshLayout.getRefreshView();
		mListView.setDivider(getTransparent());
		mListView.setSelector(getTransparent());
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		adapter = new VehicleNowAdapter(mListView, aty, vehicles);
		mListView.setAdapter(adapter);
		// 整行与“租赁点”一样打开该车所在租赁点
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on every row that VehicleNowAdapter builds having an item_point view; the
				// row click then does whatever that view's click does.
				view.findViewById(R.id.item_point).performClick();
			}
		});
		refresh();
	}

	private void refresh() {
		// Longitude first, then latitude, from App's stored position; no page or filter is sent.
		presenter.now(App.g_lng, App.g_lat);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.menu_back) {
			finish();
		}
	}

	@Override
	public void vehicleResult(Object data) {
		vehicles.clear();
		// The cast is unchecked, so data must be a List.
		vehicles.addAll((List<VehicleBean>) data);
		adapter.notifyDataSetChanged();
		if (vehicles.isEmpty()) {
			mEmptyLayout.setErrorType(EmptyLayout.NODATA);
		} else {
			mEmptyLayout.dismiss();
		}
		mRefreshLayout.onPullDownRefreshComplete();
	}

	@Override
	public void failure(Object key, Object result) {
		// Applied even when earlier results are on screen.
		mEmptyLayout.setErrorType(1);
		mRefreshLayout.onPullDownRefreshComplete();
	}

	@Override
	public void priceResult(Object data) {
	}

	@Override
	public void bookResult(Object data) {
	}

	@Override
	public void timeResult(Object time) {
	}
}
