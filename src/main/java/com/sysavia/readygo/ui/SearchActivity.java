/*
 * Searches by name; the presenter hands matches back through searchResult into the list behind the
 * adapter. A search clears the list, asks for rental points and then charging stations, and
 * redraws the view. Tapping an entry opens the vehicle or pole list for it once the user is signed
 * in.
 */
package com.sysavia.readygo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.PointBean;
import com.sysavia.readygo.obj.bean.StationBean;
import com.sysavia.readygo.presenter.database.SearchPresenter;
import com.sysavia.readygo.ui.charging.PolesActivity;
import com.sysavia.readygo.ui.point.VehiclesActivity;
import com.sysavia.readygo.uiinterface.SearchIview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

/**
 * 本地搜索：按名称查找地图上已加载过的租赁点和充电站，点一项进入车辆或充电桩列表
 */
public class SearchActivity extends BaseActivity implements SearchIview, AdapterView.OnItemClickListener {
	@BindView(id = R.id.menu_back, click = true)
	private View backBtn;
	@BindView(id = R.id.header_title)
	private TextView titleTv;
	@BindView(id = R.id.search_text)
	private TextView searchText;
	@BindView(id = R.id.sure_search, click = true)
	private View searchBtn;
	@BindView(id = R.id.listview)
	private ListView listView;

	private SearchPresenter presenter;
	/**
	 * This list is shared with the adapter and read by position in onItemClick, so it holds point
	 * and station beans in display order.
	 */
	private List<Object> found = new ArrayList<Object>();
	private KJAdapter<Object> adapter;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_search);
		presenter = new SearchPresenter(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titleTv.setText(R.string.search_title);
		// Any item that is not a PointBean is treated as a StationBean. Both kinds show the name
		// above the address on two lines.
		adapter = new KJAdapter<Object>(listView, found, R.layout.act_search_list_item) {
			@Override
			public void convert(AdapterHolder holder, Object item, boolean isScrolling) {
				if (item instanceof PointBean) {
					PointBean p = (PointBean) item;
					holder.setText(R.id.item_search_edit_list_tv, p.getName() + "\n" + p.getAddress());
				} else {
					StationBean s = (StationBean) item;
					holder.setText(R.id.item_search_edit_list_tv, s.getName() + "\n" + s.getAddress());
				}
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.menu_back:
				finish();
				break;
			case R.id.sure_search:
				String name = searchText.getText().toString().trim();
				// Because the list is cleared first, an empty keyword also empties the list on
				// screen.
				found.clear();
				if (name.isEmpty()) {
					ViewInject.toast(getString(R.string.code_main_keyword));
				} else {
					presenter.point(name);
					presenter.charge(name);
					// This check runs right after both calls, so it counts only results delivered
					// through searchResult before those calls return.
					if (found.isEmpty()) {
						ViewInject.toast(getString(R.string.no_result));
					}
				}
				// This runs in both branches, so a cleared or refilled list is redrawn.
				adapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void searchResult(Object data) {
		// Anything other than a list is ignored. Lists are appended, so points stay ahead of
		// stations.
		if (data instanceof List) {
			found.addAll((List<?>) data);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!isLogin()) {
			return;
		}
		Object item = found.get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", (Serializable) item);
		// The bean is passed under "bean"; a point opens the vehicle list and anything else opens
		// the pole list.
		Intent intent = new Intent(aty, item instanceof PointBean ? VehiclesActivity.class : PolesActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
