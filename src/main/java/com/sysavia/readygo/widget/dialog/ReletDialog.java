/*
 * Runs a two-step relet flow in one dialog. First it shows day, night and week radio options
 * priced from the PriceBean; submit maps the checked option to its plan id, stores it in mealId
 * and calls OnChoose. showDetail then swaps in the detail layout, sets detail and shows the
 * server's texts, and submit there calls OnConfirm with the stored mealId. Cancel in either step
 * only closes the dialog.
 */
package com.sysavia.readygo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.PriceBean;

/**
 * 续租：先选日租/夜租/周租套餐（OnChoose，调用方据此请求续租明细），
 * 再用 showDetail 显示明细，确认后 OnConfirm（调用方据此续租）。取消只关闭对话框。
 */
public class ReletDialog extends Dialog implements View.OnClickListener {
    private PriceBean bean;
    private int mealId;
    /**
     * False for the plan-choice layout and true after showDetail; it is never reset, so once
     * showDetail has run, submit always confirms.
     */
    private boolean detail;
    private OnChooseListener listener;

    public interface OnChooseListener {
        void OnChoose(int mealId);

        void OnConfirm(int mealId);
    }

    public ReletDialog(Context context, PriceBean bean) {
        super(context, R.style.KevinDialogStyle);
        this.bean = bean;
        setContentView(R.layout.dialog_relet);
        String yuan = context.getString(R.string.yuan_line);
        set(R.id.rdb_day, context.getString(R.string.dialog_car_day) + " " + bean.getPriceOfDay() + yuan);
        set(R.id.rdb_night, context.getString(R.string.dialog_car_night) + " " + bean.getPriceOfNight() + yuan);
        set(R.id.rdb_week, context.getString(R.string.dialog_car_week) + " " + bean.getPriceOfWeek() + yuan);
        findViewById(R.id.dialog_submit).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    private void set(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public void SetOnChooseListener(OnChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the relet detail the server gave for the chosen plan; the texts are shown as given.
     */
    public void showDetail(String time, String price, String cost, String realCost, String tips) {
        detail = true;
        // Replacing the content view drops the radio buttons and the old buttons, so the submit
        // and cancel listeners are attached again below.
        setContentView(R.layout.dialog_relet_detail);
        set(R.id.dialog_relet_tv_time, time);
        set(R.id.dialog_relet_tv_price, price);
        set(R.id.dialog_relet_tv_cost, cost);
        set(R.id.dialog_relet_tv_realcost, realCost);
        set(R.id.dialog_relet_tv_tips, tips);
        findViewById(R.id.dialog_submit).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() != R.id.dialog_submit) {
            return;
        }
        // Checked before any radio button is read, because those buttons do not exist in the
        // detail layout.
        if (detail) {
            // Uses the id saved in the first step, so showDetail must follow an OnChoose.
            listener.OnConfirm(mealId);
            return;
        }
        // The week plan is the fallback whenever neither day nor night is checked, including when
        // nothing is checked.
        if (((RadioButton) findViewById(R.id.rdb_day)).isChecked()) {
            mealId = bean.getDayId();
        } else if (((RadioButton) findViewById(R.id.rdb_night)).isChecked()) {
            mealId = bean.getNightId();
        } else {
            mealId = bean.getWeekId();
        }
        listener.OnChoose(mealId);
    }
}
