/*
 * Loads the coupons usable for the order whose id arrives as the "orderId" extra and shows them
 * through CheckCouponAdapter. CouponPresenter replies through postResult or failure. Tapping the
 * empty layout shows the loading state and requests the list again.
 */
package com.sysavia.readygo.ui.order;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.CouponBean;
import com.sysavia.readygo.presenter.user.CouponPresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.adapter.CheckCouponAdapter;
import com.sysavia.readygo.uiinterface.PostIview;
import com.sysavia.readygo.widget.listview.EmptyLayout;
import com.sysavia.readygo.widget.listview.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;

/**
 * 为订单选择优惠券：点选一张即以结果码 1 带 "bean" 返回（见 CheckCouponAdapter）。
 */
public class CheckCouponActivity extends BaseActivity implements PostIview {
	@BindView(id = R.id.menu_back, click = true)
	private View back;
	@BindView(id = R.id.header_title)
	private TextView title;
	@BindView(id = R.id.listview)
	private PullToRefreshList mRefreshLayout;
	@BindView(id = R.id.empty_layout)
	private EmptyLayout mEmptyLayout;
	/**
	 * Shared with CheckCouponAdapter and refilled in place by postResult.
	 */
	private List<CouponBean> coupons = new ArrayList<CouponBean>();
	private CheckCouponAdapter adapter;
	private CouponPresenter presenter;

	@Override
	public void setRootView() {
		setContentView(R.layout.pull_listview);
		presenter = new CouponPresenter(this);
	}

	@Override
	public void initWidget() {
		title.setText(R.string.order_usecouponcard);
		ListView list = mRefreshLayout.getRefreshView();
		adapter = new CheckCouponAdapter(list, aty, coupons);
		list.setAdapter(adapter);
		mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
				load();
			}
		});
		load();
	}

	private void load() {
		// A missing "orderId" extra is sent as 0.
		presenter.orderCoupons(getIntent().getIntExtra("orderId", 0));
	}

	@Override
	public void widgetClick(View v) {
		if (v.getId() == R.id.menu_back) finish();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void postResult(Object data) {
		// Each reply replaces the whole list; the cast is unchecked, so data must be a List.
		coupons.clear();
		coupons.addAll((List<CouponBean>) data);
		adapter.notifyDataSetChanged();
		if (coupons.isEmpty()) {
			mEmptyLayout.setErrorType(EmptyLayout.NODATA);
		} else {
			mEmptyLayout.dismiss();
		}
	}

	@Override
	public void failure(Object code, Object data) {
		// Every failure sets error type 1, even when a list is already on screen.
		mEmptyLayout.setErrorType(1);
	}
}
