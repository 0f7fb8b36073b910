/*
 * Lets the user pick a city in one of three ways: the current city, the nationwide option, or a
 * list sent by the server. The choice is saved through App.setCity, and MainActivity is reopened
 * with isChange set. setRootView creates the presenter. initWidget builds the list and then asks
 * for cities. cityResult fills the cities list, which both the adapter and the item click handler
 * read. Every pick, whatever its source, goes through choose.
 */
package com.sysavia.readygo.ui.point;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.CityBean;
import com.sysavia.readygo.presenter.point.ChoosePresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.MainActivity;
import com.sysavia.readygo.ui.adapter.CityAdapter;
import com.sysavia.readygo.uiinterface.CitiesIview;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 选择城市：当前城市、全国和服务器的城市列表；选中后保存并回到地图（isChange = true，地图按新城市重新加载）
 */
public class ChooseCity extends BaseActivity implements CitiesIview {
	@BindView(id = R.id.menu_back, click = true)
	private View backBtn;
	@BindView(id = R.id.tv_current_city, click = true)
	private TextView currentTv;
	@BindView(id = R.id.tv_nation, click = true)
	private TextView nationTv;
	@BindView(id = R.id.ls_city_choose)
	private ListView mListView;

	private List<CityBean> cities = new ArrayList<CityBean>();
	private CityAdapter adapter;
	private ChoosePresenter presenter;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_choose_city);
		presenter = new ChoosePresenter(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// When no city is stored (empty string), the label shows the nationwide string, so tapping
		// it gives the same result as the nation button.
		currentTv.setText(App.getCity().equals("") ? getString(R.string.nation) : App.getCity());
		adapter = new CityAdapter(mListView, aty, cities);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes cities directly because the adapter was built on this same
				// list instance.
				choose(cities.get(position).getName());
			}
		});
		// The request is sent only after the adapter exists, so cityResult can always notify it.
		presenter.city();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.menu_back:
				finish();
				break;
			case R.id.tv_current_city:
				choose(currentTv.getText().toString());
				break;
			case R.id.tv_nation:
				choose(getString(R.string.nation));
				break;
		}
	}

	private void choose(String city) {
		App.setCity(city);
		// Starts MainActivity instead of returning a result, and finish removes this screen so
		// back does not lead here again.
		Intent intent = new Intent(aty, MainActivity.class);
		intent.putExtra("isChange", true);
		startActivity(intent);
		finish();
	}

	@Override
	public void cityResult(Object data) {
		// Clearing first makes each reply replace the list instead of appending to it; a null
		// reply leaves the list empty, which shows the toast.
		cities.clear();
		if (data != null) {
			cities.addAll((List<CityBean>) data);
		}
		if (cities.isEmpty()) {
			ViewInject.toast(getString(R.string.no_city_list));
		}
		adapter.notifyDataSetChanged();
	}
}
