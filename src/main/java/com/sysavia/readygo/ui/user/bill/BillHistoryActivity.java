/*
 * Shows the user's past invoices in a pull-to-refresh list. initWidget binds the adapter to the
 * shared bills list and starts the first load. refresh asks the presenter for the invoices after a
 * login check, and postResult appends what arrives and switches the empty layout between list,
 * no-data and error states. Because results are appended, each reload has to clear the list first,
 * which onRestart does.
 */
package com.sysavia.readygo.ui.user.bill;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavia.readygo.App;
import com.sysavia.readygo.Conf;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.BillBean;
import com.sysavia.readygo.presenter.user.bill.BillPresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.LoginActivity;
import com.sysavia.readygo.ui.adapter.BillAdapter;
import com.sysavia.readygo.uiinterface.PostIview;
import com.sysavia.readygo.widget.dialog.WaitingDialog;
import com.sysavia.readygo.widget.listview.EmptyLayout;
import com.sysavia.readygo.widget.listview.PullToRefreshList;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 开票历史记录界面
 */
public class BillHistoryActivity extends BaseActivity implements PostIview {
    private static final String TAG = BillHistoryActivity.class.getSimpleName();

    @BindView(id = R.id.menu_back, click = true)
    private View backBtn;
    @BindView(id = R.id.header_title, click = false)
    private TextView titleTv;

    @BindView(id = R.id.listview)
    private PullToRefreshList mRefreshLayout;
    @BindView(id = R.id.empty_layout)
    private EmptyLayout mEmptyLayout;
    private ListView mListView;

    /**
     * Shared with the adapter, so changes here show after notifyDataSetChanged; results are only
     * ever appended to it.
     */
    private List<BillBean> bills = new ArrayList<BillBean>();
    private BillAdapter adapter;

    BillPresenter presenter;

    @Override
    public void setRootView() {
        setContentView(R.layout.pull_listview);
        presenter = new BillPresenter(this);
        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onRestart() {
        // mListView is set in initWidget, so a reload only happens once the list is set up;
        // clearing first keeps the appended result from doubling the entries.
        if (mListView != null) {
            bills.clear();
            adapter.notifyDataSetChanged();
            refresh();
        }
        super.onRestart();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.menu_back:
                aty.finish();
                break;
        }
    }

    @Override
    public void initWidget() {
        titleTv.setText(aty.getString(R.string.receipt_history));
        _waiting = new WaitingDialog(aty);
        super.initWidget();

        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 加载中
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }
        });

        // The list inside the pull-to-refresh wrapper gets a transparent divider and selector, and
        // an adapter over bills, before the first refresh.
        mListView = mRefreshLayout.getRefreshView();
        mListView.setDivider(getTransparent());
        mListView.setSelector(getTransparent());
        adapter = new BillAdapter(mListView, aty, bills);
        mListView.setAdapter(adapter);
        refresh();
    }

    private void refresh() {
        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // The waiting dialog shown here is dismissed at the top of postResult, whatever the
            // result.
            _waiting.show();
            presenter.invoices();
        }
    }

    @Override
    public void postResult(Object obj) {
        _waiting.dismiss();
        // An empty ArrayList shows the no-data state. Any other object except the waiting marker
        // is handled as a network error and shown as error type 1.
        if (obj instanceof ArrayList<?>) {
            bills.addAll((List<BillBean>) obj);
            if (bills.size() > 0) {
                adapter.notifyDataSetChanged();
                mEmptyLayout.dismiss();
            } else {
                // 无数据
                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
            }
        } else if (Conf.NET.WAITING.equals(obj)) {
            ViewInject.toast(aty.getString(R.string.request_handle));
        } else {
            // 网络错误
            mEmptyLayout.setErrorType(1);
        }
        // Both pull directions are ended after each result, so neither refresh indicator is left
        // running.
        mRefreshLayout.onPullDownRefreshComplete();
        mRefreshLayout.onPullUpRefreshComplete();
    }

}
