/*
 * Entry screen for invoicing: it loads the invoice data on start and again on each return, and
 * only then lets the user open the amount or trip invoice screens. initWidget and onRestart both
 * disable the two entry buttons and call presenter.iWantInvoice. postResult stores the returned
 * InVoiceBean and enables the buttons. widgetClick hands that stored bean to the next screen in a
 * Bundle, and the header's right button opens the history.
 */
package com.sysavia.readygo.ui.user.bill;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.InVoiceBean;
import com.sysavia.readygo.presenter.user.bill.BillPresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.LoginActivity;
import com.sysavia.readygo.uiinterface.PostIview;
import com.sysavia.readygo.util.Logger;
import com.sysavia.readygo.widget.dialog.WaitingDialog;

import org.kymjs.kjframe.ui.BindView;

/**
 * 开票主功能界面
 */
public class BillManageActivity extends BaseActivity implements PostIview {
    private static final String TAG = BillManageActivity.class.getSimpleName();

    @BindView(id = R.id.menu_back, click = true)
    private TextView backBtn;

    @BindView(id = R.id.menu_btn_right, click = true)
    private TextView rightBtn;

    @BindView(id = R.id.header_title, click = false)
    private TextView titleTv;

    @BindView(id = R.id.bill_btn_amount, click = true)
    private View amountBtn;

    @BindView(id = R.id.bill_btn_route, click = true)
    private View routedBtn;

    /**
     * Null until postResult stores the presenter's InVoiceBean; BillActivity reads it for its
     * amount limit and its prefill data.
     */
    private InVoiceBean bean;

    private BillPresenter presenter;

    @Override
    public void setRootView() {
        setContentView(R.layout.act_user_bill_manage);
        presenter = new BillPresenter(this);
        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void initWidget() {
        _waiting = new WaitingDialog(aty);

        if (!App.isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            titleTv.setText(aty.getString(R.string.receipt_kai));
            float tsize = titleTv.getTextSize();
            float rsize = rightBtn.getTextSize();
            backBtn.setTypeface(App.iconfont);
            final DisplayMetrics dm = getResources().getDisplayMetrics();
            float scale = dm.scaledDensity;
            // The right button takes the title's text size in pixels, so both header texts are the
            // same size.
            rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);
            rightBtn.setText(aty.getString(R.string.receipt_history));
            // Disabled until postResult receives the invoice data, so neither invoice screen is
            // opened with a null bean.
            amountBtn.setClickable(false);
            routedBtn.setClickable(false);
            Logger.i(TAG, "log");
            super.initWidget();
            presenter.iWantInvoice();
        }
    }

    @Override
    protected void onRestart() {
        // 开票后回到本页，重新取可开票金额
        super.onRestart();
        // Disabled again so the old bean is not passed on while the new data loads.
        amountBtn.setClickable(false);
        routedBtn.setClickable(false);
        presenter.iWantInvoice();
    }

    @Override
    public void widgetClick(View v) {
        // The bean goes to each target except the history screen. Only the amount screen also gets
        // type 0; the trip screen gets no type here.
        Bundle bb = new Bundle();
        bb.putSerializable("bean", bean);
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.bill_btn_amount:
                bb.putInt("type", 0);
                showActivity(aty, BillActivity.class, bb);
                break;
            case R.id.bill_btn_route:
                showActivity(aty, BillTripActivity.class, bb);
                break;
            case R.id.menu_btn_right:
                showActivity(aty, BillHistoryActivity.class);
                break;
            case R.id.menu_back:
                aty.finish();
                break;

        }
    }

    @Override
    public void postResult(Object obj) {
        // Other result objects are ignored and leave both buttons disabled.
        if (obj instanceof InVoiceBean) {
            amountBtn.setClickable(true);
            routedBtn.setClickable(true);
            bean = (InVoiceBean) obj;
        }
    }

}
