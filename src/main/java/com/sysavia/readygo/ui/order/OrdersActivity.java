/*
 * Pages through either car rental orders or charging statements in one list, switching with the
 * right header button. charging picks which presenter refresh calls and which adapter the ListView
 * shows. page is shared by both modes and reset to 1 on every switch, pull-down and restart.
 * Replies for page 1 replace the list and later pages append; a failure on a later page steps page
 * back, so the next pull-up asks for the same page again.
 */
package com.sysavia.readygo.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.OrderBean;
import com.sysavia.readygo.obj.bean.StatementBean;
import com.sysavia.readygo.presenter.order.OrderPresenter;
import com.sysavia.readygo.presenter.order.StatementPresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.adapter.OrderAdapter;
import com.sysavia.readygo.ui.adapter.StatementAdapter;
import com.sysavia.readygo.uiinterface.OrderIview;
import com.sysavia.readygo.uiinterface.StatementIview;
import com.sysavia.readygo.widget.listview.EmptyLayout;
import com.sysavia.readygo.widget.listview.PullToRefreshBase;
import com.sysavia.readygo.widget.listview.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 我的订单：租车订单与充电结算单（右上角切换），下拉刷新、上拉加载下一页（页码从 1 起）。
 */
public class OrdersActivity extends BaseActivity implements OrderIview, StatementIview {
	/**
	 * Page size sent with every request of both kinds.
	 */
	private static final int ROWS = 10;
	@BindView(id = R.id.menu_back, click = true)
	private View back;
	@BindView(id = R.id.header_title)
	private TextView title;
	@BindView(id = R.id.menu_btn_right, click = true)
	private TextView rightBtn;
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	private ListView mListView;
	private List<OrderBean> orders = new ArrayList<OrderBean>();
	private List<StatementBean> statements = new ArrayList<StatementBean>();
	private OrderAdapter orderAdapter;
	private StatementAdapter statementAdapter;
	private OrderPresenter orderPresenter;
	private StatementPresenter statementPresenter;
	/**
	 * False at first, so the screen opens on car orders; only the right button toggles it.
	 */
	private boolean charging;
	/**
	 * Current page, starting at 1; pull-up raises it before the request, and failure lowers it
	 * again.
	 */
	private int page = 1;

	@Override
	public void setRootView() {
		setContentView(R.layout.pull_listview);
		orderPresenter = new OrderPresenter(this);
		statementPresenter = new StatementPresenter(this);
	}

	@Override
	public void initWidget() {
		rightBtn.setVisibility(View.VISIBLE);
		mListView = mRefreshLayout.getRefreshView();
		orderAdapter = new OrderAdapter(mListView, aty, orders);
		// Both adapters wrap the same ListView, and tab picks which one it shows.
		statementAdapter = new StatementAdapter(mListView, aty, statements);
		mRefreshLayout.setPullLoadEnabled(true);
		mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page += 1;
				refresh();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows in charging mode open nothing, because the position would index statements
				// rather than orders.
				if (charging) return;
				Bundle b = new Bundle();
				b.putSerializable("bean", orders.get(position));
				showActivity(aty, OrderActivity.class, b);
			}
		});
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				refresh();
			}
		});
		tab();
	}

	@Override
	protected void onRestart() {
		// Reloading page 1 on return picks up changes made elsewhere, such as a payment or cancel
		// in OrderActivity, and drops any later pages already loaded.
		super.onRestart();
		page = 1;
		refresh();
	}

	// 切换租车订单 / 充电订单
	private void tab() {
		title.setText(charging ? R.string.panel_charging_order : R.string.panel_car_order);
		rightBtn.setText(charging ? R.string.panel_car_order : R.string.panel_charging_order);
		mListView.setAdapter(charging ? statementAdapter : orderAdapter);
		page = 1;
		refresh();
	}

	private void refresh() {
		if (charging) {
			statementPresenter.statements(page, ROWS);
		} else {
			// The two empty strings are passed as they are; only page and row count change between
			// calls.
			orderPresenter.orders("", "", page, ROWS);
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.menu_back:
				finish();
				break;
			case R.id.menu_btn_right:
				charging = !charging;
				tab();
				break;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void orderResult(Object data) {
		// For example, page 2 appends its orders below the ones already loaded instead of clearing
		// them.
		if (page == 1) orders.clear();
		orders.addAll((List<OrderBean>) data);
		orderAdapter.notifyDataSetChanged();
		// Emptiness is checked on the whole list, so a later page that returns nothing leaves the
		// loaded rows on screen.
		done(orders.isEmpty());
	}

	@Override
	@SuppressWarnings("unchecked")
	public void postChargeResult(Object data) {
		if (page == 1) statements.clear();
		statements.addAll((List<StatementBean>) data);
		statementAdapter.notifyDataSetChanged();
		done(statements.isEmpty());
	}

	private void done(boolean empty) {
		if (empty) {
			mEmptyLayout.setErrorType(EmptyLayout.NODATA);
		} else {
			mEmptyLayout.dismiss();
		}
		// Both animations are ended because this one handler serves pull-down and pull-up replies.
		mRefreshLayout.onPullDownRefreshComplete();
		mRefreshLayout.onPullUpRefreshComplete();
	}

	@Override
	public void failure(Object code, Object data) {
		// For example, a failed pull-up to page 3 sets page back to 2 and keeps the loaded rows; a
		// failure on page 1 shows error type 1 instead.
		if (page > 1) {
			page -= 1;
		} else {
			mEmptyLayout.setErrorType(1);
		}
		mRefreshLayout.onPullDownRefreshComplete();
		mRefreshLayout.onPullUpRefreshComplete();
	}

	@Override
	public void cancelResult(Object data) {
	}

	@Override
	public void payResult(Object data) {
	}
}
