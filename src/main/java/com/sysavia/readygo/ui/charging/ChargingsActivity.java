/*
 * Lists charging stations for the current city, lets the search box filter them as the user types,
 * and reloads on pull-down or on a tap on the empty layout. refresh sends the city and the stored
 * coordinates to ChargingPresenter, which answers through chargeResult or failure, and both end
 * the pull-down animation. The stations list belongs to this screen and is shared with
 * ChargingAdapter, so each reply refills it in place rather than swapping it out.
 */
package com.sysavia.readygo.ui.charging;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.StationBean;
import com.sysavia.readygo.presenter.charging.ChargingPresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.adapter.ChargingAdapter;
import com.sysavia.readygo.ui.point.ChooseCity;
import com.sysavia.readygo.ui.point.PointsActivity;
import com.sysavia.readygo.uiinterface.ChargeIview;
import com.sysavia.readygo.widget.listview.EmptyLayout;
import com.sysavia.readygo.widget.listview.PullToRefreshBase;
import com.sysavia.readygo.widget.listview.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 充电站列表：按城市取站点，搜索框按名称/地址过滤，下拉刷新；右上角切换到租车网点列表
 */
public class ChargingsActivity extends BaseActivity implements ChargeIview {
	@BindView(id = R.id.header_title)
	private TextView titleTv;
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	@BindView(click = true, id = R.id.btn_position_filter)
	private TextView showPosition;
	@BindView(click = true, id = R.id.tv_right_layout)
	private View tv_right_layout;
	@BindView(click = true, id = R.id.menu_btn_right)
	private TextView rightBtn;
	@BindView(click = true, id = R.id.menu_back)
	private View backBtn;

	private ChargingAdapter adapter;
	/**
	 * The same list instance is handed to ChargingAdapter in initWidget, so chargeResult clears
	 * and refills it and the adapter keeps seeing it.
	 */
	private List<StationBean> stations = new ArrayList<>();
	private ChargingPresenter presenter;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_point_charge);
		// initWidget ends by calling refresh, which uses this presenter, so it has to exist by
		// then.
		presenter = new ChargingPresenter(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// The title shows a count of 0 until the first reply sets the real one.
		setCount(0);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(getString(R.string.iconfont_rent_point));
		// An empty App city is shown as the nation label, and refresh maps that label back to an
		// empty city, so both forms send a request without a city.
		showPosition.setText(App.getCity().equals("") ? getString(R.string.nation) : App.getCity());
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				refresh();
			}
		});
		ListView listView = mRefreshLayout.getRefreshView();
		listView.setDivider(getTransparent());
		listView.setSelector(getTransparent());
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		adapter = new ChargingAdapter(listView, this, stations);
		listView.setAdapter(adapter);

		SearchView searchView = (SearchView) findViewById(R.id.search_view_position_filter);
		searchView.setQueryHint(getString(R.string.hint_search_poles));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				// Returning false leaves submit to SearchView's default handling, because
				// filtering has already run on each text change.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				// Every text change is handed to the adapter's filter, including clearing the box,
				// and returning true marks the change as handled.
				adapter.getFilter().filter(s);
				return true;
			}
		});
		refresh();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.menu_back:
				finish();
				break;
			case R.id.menu_btn_right:
			case R.id.tv_right_layout:
				// The right button and its surrounding layout both open the rental point list and
				// close this screen, so going back does not return here.
				showActivity(aty, PointsActivity.class);
				finish();
				break;
			case R.id.btn_position_filter:
				startActivityForResult(new Intent(aty, ChooseCity.class), 1);
				finish();
				break;
		}
	}

	private void refresh() {
		// “全国”只是显示文字，按空城市请求
		String city = App.getCity().equals(getString(R.string.nation)) ? "" : App.getCity();
		presenter.cities(App.g_lng, App.g_lat, city);
	}

	@Override
	public void chargeResult(Object result) {
		// 刷新后的列表整体替换，过滤源同步更新
		stations.clear();
		// The cast is unchecked: result must be a List, and its elements are not checked until the
		// adapter reads them.
		stations.addAll((List<StationBean>) result);
		adapter.setData(stations);
		adapter.notifyDataSetChanged();
		// The title counts every station received, not the ones left after a search filter.
		setCount(stations.size());
		if (stations.size() > 0) {
			mEmptyLayout.dismiss();
		} else {
			mEmptyLayout.setErrorType(EmptyLayout.NODATA);
		}
		mRefreshLayout.onPullDownRefreshComplete();
	}

	@Override
	public void failure(Object key, Object result) {
		// Every failure sets error type 1 on the empty layout, whatever the key or result, and
		// still stops the pull-down animation.
		mEmptyLayout.setErrorType(1);
		mRefreshLayout.onPullDownRefreshComplete();
	}

	public void setCount(int num) {
		// For example, num 12 gives the charging-station label followed by "(12)".
		titleTv.setText(String.format("%s(%d)", getString(R.string.iconfont_chg_station), num));
	}
}
