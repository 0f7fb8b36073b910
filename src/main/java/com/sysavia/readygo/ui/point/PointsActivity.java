/*
 * Loads a list of points for the current city through a presenter and shows it in a
 * pull-to-refresh list that a search box filters as the user types. The `refresh` method, called
 * from `initWidget`, the empty-layout retry and pull-down, asks the presenter for data. The
 * presenter answers through `pointResult` or `failure`, which refill the shared `points` list,
 * update the title count and the empty layout, and end both refresh indicators. `refresh` uses the
 * presenter created in `setRootView`, so that method must run before `initWidget`.
 */
package com.sysavia.readygo.ui.point;

import android.content.Intent;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sysavia.readygo.App;
import com.sysavia.readygo.Conf;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.PointBean;
import com.sysavia.readygo.presenter.point.PointPresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.adapter.PointAdapter;
import com.sysavia.readygo.ui.charging.ChargingsActivity;
import com.sysavia.readygo.uiinterface.PointIview;
import com.sysavia.readygo.widget.dialog.WaitingDialog;
import com.sysavia.readygo.widget.listview.EmptyLayout;
import com.sysavia.readygo.widget.listview.PullToRefreshBase;
import com.sysavia.readygo.widget.listview.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class PointsActivity extends BaseActivity implements PointIview {
    private static final String TAG = PointsActivity.class.getSimpleName();
    private boolean isChangeCity;

    @BindView(click = false, id = R.id.header_title)
    private TextView titleTv;

    @BindView(click = false, id = R.id.listview)
    private PullToRefreshList mRefreshLayout;

    @BindView(click = true, id = R.id.btn_position_filter)
    private TextView showPosition;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;

    @BindView(click = true, id = R.id.tv_right_layout)
    private View tv_right_layout;
    @BindView(click = true, id = R.id.menu_btn_right)
    private TextView rightBtn;

    @BindView(id = R.id.menu_back, click = true)// 返回按钮
    private View backBtn;

    private SearchView mSearchView;
    private ListView mListView;

    private PointAdapter adapter;

    /**
     * Request code passed to `startActivityForResult` when the city chooser is opened.
     */
    private int Point_City_Request_Code = 1;

    /**
     * Handed to the adapter at construction; `pointResult` clears and refills this same list
     * object rather than replacing it.
     */
    private List<PointBean> points = new ArrayList<>();

    PointPresenter presenter;

    @Override
    public void setRootView() {
        setContentView(R.layout.act_point_charge);
        // The presenter gets this activity as its view, so its results come back through
        // `pointResult` and `failure`.
        presenter = new PointPresenter(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.menu_back:
                aty.finish();
                break;
            // Both right-side controls open the chargings screen, close this one and then apply
            // the slide transition.
            case R.id.menu_btn_right:
            case R.id.tv_right_layout:
                showActivity(aty, ChargingsActivity.class);
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.btn_position_filter:
                startActivityForResult(new Intent(aty, ChooseCity.class), Point_City_Request_Code);
                finish();
                break;
        }
    }

    @Override
    public void initWidget() {
        _waiting = new WaitingDialog(aty);
        titleTv.setText(getString(R.string.rent_station_list));
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(getString(R.string.iconfont_chg_station));
        // An empty stored city is displayed as the nation label, for example "" shows
        // `R.string.nation` while any other city shows its own name.
        showPosition.setText(App.getCity().equals("") ? getString(R.string.nation) : App.getCity());
        super.initWidget();
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty layout switches it to the loading state and retries the same
                // request as pull-down.
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });

        mSearchView = (SearchView) findViewById(R.id.search_view_position_filter);
        mSearchView.setQueryHint(getString(R.string.hint_search_points));

        showPosition.setOnClickListener(this);
        showPosition.setText(App.getCity().equals("") ? getString(R.string.nation) : App.getCity());

        mListView = mRefreshLayout.getRefreshView();
        mListView.setDivider(getTransparent());
        mListView.setSelector(getTransparent());

        // Pull-up loading is enabled, but its listener below does nothing; only pull-down triggers
        // `refresh`.
        mRefreshLayout.setPullLoadEnabled(true);
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        adapter = new PointAdapter(mListView, this, points);
        mListView.setAdapter(adapter);

        mListView.setTextFilterEnabled(true);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke is passed to the adapter's `Filter`; returning true marks the
                // change as handled, while the submit handler returns false and leaves the search
                // view's default behaviour.
                if (adapter instanceof Filterable) {
                    final Filter filter = adapter.getFilter();
                    filter.filter(s);
                }
                return true;
            }
        });
        refresh();
    }

    private void refresh() {
        // When the stored city equals the nation label, an empty city string is sent instead of
        // the label; a city such as "X" is sent as is.
        if (App.getCity().equals(getString(R.string.nation))) {
            presenter.cities(App.g_lng, App.g_lat, "");
        } else {
            presenter.cities(App.g_lng, App.g_lat, App.getCity());
        }
    }

    /**
     * Results arrive as untyped objects: an `ArrayList` is taken as point data, `Conf.NET.WAITING`
     * gives a toast, and anything else sets the error state. For three points the title reads
     * "<label>(3)"; for none it reads "<label>(0)" and the no-data view is shown.
     */
    @Override
    public void pointResult(Object result) {
        if (result instanceof ArrayList) {
            points.clear();
            // Unchecked cast: the list elements are assumed to be `PointBean`.
            points.addAll((List<PointBean>) result);
            if (points.size() > 0) {
                adapter.setData(points);
                adapter.notifyDataSetChanged();
                mEmptyLayout.dismiss();
                titleTv.setText(String.format(
                        "%s(%d)", getString(R.string.rent_station_list), points.size()));
            } else {
                titleTv.setText(String.format(
                        "%s(%d)", getString(R.string.rent_station_list), 0));
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
            }
        } else if (Conf.NET.WAITING.equals(result)) {
            ViewInject.toast(getString(R.string.request_handle));
        } else {
            mEmptyLayout.setErrorType(1);
        }
        // Both refresh indicators are ended in every branch, so the list is released from its
        // refreshing state whatever the result was.
        mRefreshLayout.onPullDownRefreshComplete();
        mRefreshLayout.onPullUpRefreshComplete();
    }

    @Override
    public void failure(Object key, Object result) {
        // Failures go through the same branching as results, so they normally reach the error
        // state unless the payload is an `ArrayList` or equals `Conf.NET.WAITING`.
        pointResult(result);
    }

    /**
     * Writes the same title format as `pointResult` with any given count.
     */
    public void setCount(int num) {
        titleTv.setText(String.format(
                "%s(%d)", getString(R.string.rent_station_list), num));
    }
}
