/*
 * Shows an order summary with submit, cancel and an estimate link; submit and cancel close it and
 * report true or false. The estimate link opens a second dialog with the plan, price, hint and
 * start time, and its end-time button opens a third dialog with date and time pickers. Confirming
 * there writes the end time, clears the old estimate and asks a new OrderPresenter for an estimate
 * from the start, end, model and meal. The estimate dialog then shows the result or a failure
 * text, and wait and logout are passed on to the view.
 */
package com.sysavia.readygo.widget.dialog;

import android.app.Dialog;
import android.view.View;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sysavia.readygo.R;
import com.sysavia.readygo.presenter.order.OrderPresenter;
import com.sysavia.readygo.uiinterface.BaseIview;
import com.sysavia.readygo.uiinterface.OrderIview;

import java.util.Locale;

/**
 * 订单确认：车牌、套餐、价格、开始时间和服务器提示；确定回调 true，取消回调 false。
 * “费用预估”打开预估框：选结束时间后用 OrderPresenter.estimate 算出费用。
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    /**
     * mealId and modelId are kept only for the estimate request.
     */
    private int mealId;
    private String modelId;
    private BaseIview view;
    /**
     * This is the constructor's plan name; show() takes its own mealName, which only sets the
     * summary label, so the estimate dialog shows the constructor's name.
     */
    private String mealName;
    /**
     * Shown as the note in the estimate dialog.
     */
    private String priceHint;
    /**
     * mealPrice and startTime are set by show(String...), so the estimate uses the values last
     * shown; before that call they are null.
     */
    private String mealPrice;
    private String startTime;
    private OnChooseListener listener;

    public interface OnChooseListener {
        void OnChoose(boolean choose);
    }

    /**
     * @param view receives the estimate request's logout and wait answers
     */
    public ConfirmDialog(Context context, int mealId, String modelId, BaseIview view, String mealName, String priceHint) {
        super(context, R.style.KevinDialogStyle);
        setContentView(R.layout.dialog_confirm);
        this.mealId = mealId;
        this.modelId = modelId;
        this.view = view;
        this.mealName = mealName;
        this.priceHint = priceHint;
        findViewById(R.id.dialog_submit).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        findViewById(R.id.estimate_order_show).setOnClickListener(this);
    }

    public void SetOnChooseListener(OnChooseListener listener) {
        this.listener = listener;
    }

    public void show(String licPlate, String mealName, String mealPrice, String startTime, String message) {
        this.mealPrice = mealPrice;
        this.startTime = startTime;
        set(this, R.id.dialog_name, licPlate);
        set(this, R.id.dialog_meal, mealName);
        set(this, R.id.dialog_price, mealPrice);
        set(this, R.id.dialog_time, startTime);
        set(this, R.id.dialog_warming, message);
        show();
    }

    private static void set(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    @Override
    public void onClick(View v) {
        // The estimate link keeps this dialog open and calls no listener.
        if (v.getId() == R.id.estimate_order_show) {
            estimate();
            return;
        }
        dismiss();
        // The only other wired button, cancel, reports false.
        listener.OnChoose(v.getId() == R.id.dialog_submit);
    }

    private void estimate() {
        // A fresh estimate dialog is built on each tap, so no earlier end time or price carries
        // over.
        final Dialog d = new Dialog(getContext(), R.style.KevinDialogStyle);
        d.setContentView(R.layout.dialog_estimated_price);
        set(d, R.id.estimate_meal_name, mealName);
        set(d, R.id.estimate_meal_price, mealPrice);
        set(d, R.id.estimate_note, priceHint);
        set(d, R.id.estimate_price_start_time_tv, startTime);
        d.findViewById(R.id.estimate_price_end_time_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this estimate dialog along so the picked end time and the price are
                // written into it.
                chooseEnd(d);
            }
        });
        d.findViewById(R.id.estimate_price_konw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * The end time is picked as date and time, written "yyyy-MM-dd HH:mm" like the start time.
     */
    private void chooseEnd(final Dialog est) {
        final Dialog d = new Dialog(getContext(), R.style.KevinDialogStyle);
        d.setContentView(R.layout.date_time_picker);
        d.findViewById(R.id.choose_time_submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePicker dp = (DatePicker) d.findViewById(R.id.choose_date_picker);
                TimePicker tp = (TimePicker) d.findViewById(R.id.choose_time_picker);
                // DatePicker months start at 0, hence the +1. Fields are zero-padded to match the
                // start time format, e.g. month index 2, day 5 and 9:07 give "-03-05 09:07".
                String end = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", dp.getYear(), dp.getMonth() + 1,
                        dp.getDayOfMonth(), tp.getCurrentHour(), tp.getCurrentMinute());
                set(est, R.id.estimate_price_end_time_tv, end);
                set(est, R.id.estimate_price_show_tv, "");
                d.dismiss();
                // Each confirm creates a new presenter. Only orderResult, failure, wait and logout
                // change anything, and the cancel and pay results are ignored.
                new OrderPresenter(new OrderIview() {
                    @Override
                    public void orderResult(Object data) {
                        set(est, R.id.estimate_price_show_tv, data + getContext().getString(R.string.yuan));
                    }

                    @Override
                    public void failure(Object code, Object data) {
                        set(est, R.id.estimate_price_show_tv, getContext().getString(R.string.code_request_handle_failure));
                    }

                    @Override
                    public void cancelResult(Object data) {
                    }

                    @Override
                    public void payResult(Object data) {
                    }

                    @Override
                    public void wait(Object data) {
                        // wait and logout go to the view given to the constructor.
                        view.wait(data);
                    }

                    @Override
                    public void logout(Object data) {
                        view.logout(data);
                    }
                }).estimate(startTime, end, modelId, mealId);
            }
        });
        d.show();
    }
}
