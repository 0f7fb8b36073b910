/*
 * Lists four rental plans (hourly, daily, nightly and weekly) with prices and tips taken from a
 * PriceBean, and reports the plan the user taps. The constructor fills every label once, so the
 * dialog keeps the bean's values from construction. Tapping a plan button closes the dialog and
 * calls the listener with the matching PRICE.
 */
package com.sysavia.readygo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.PriceBean;

/**
 * 租车套餐选择：分时、日租、夜租、周租，各显示价格和说明；点一项即关闭并回调。
 */
public class PriceDialog extends Dialog implements View.OnClickListener {
    private OnChooseListener listener;

    public enum PRICE {
        HOUR, DAY, NIGHT, WEEK
    }

    public interface OnChooseListener {
        void OnChoose(PRICE choose);
    }

    public PriceDialog(Context context, PriceBean bean) {
        super(context, R.style.KevinDialogStyle);
        setContentView(R.layout.dialog_price);
        // Day, night and week prices share the yuan_line suffix, while the hourly base price is
        // followed by price_minute_unit instead.
        String yuan = context.getString(R.string.yuan_line);
        set(R.id.dialog_price_tv_hour, bean.getBasePrice() + context.getString(R.string.price_minute_unit));
        set(R.id.dialog_price_tv_day, bean.getPriceOfDay() + yuan);
        set(R.id.dialog_price_tv_night, bean.getPriceOfNight() + yuan);
        set(R.id.dialog_price_tv_week, bean.getPriceOfWeek() + yuan);
        set(R.id.id_hour_price_hint, bean.getTipHours());
        set(R.id.id_day_price_hint, bean.getTipDay());
        set(R.id.id_night_price_hint, bean.getTipNight());
        set(R.id.id_week_price_hint, bean.getTipWeek());
        // Only these four buttons are wired, so every click reaches one of the switch cases.
        findViewById(R.id.dialog_price_btn_hour).setOnClickListener(this);
        findViewById(R.id.dialog_price_btn_day).setOnClickListener(this);
        findViewById(R.id.dialog_price_btn_night).setOnClickListener(this);
        findViewById(R.id.dialog_price_btn_week).setOnClickListener(this);
    }

    private void set(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public void SetOnChooseListener(OnChooseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Each button id maps to exactly one plan; the listener must be set, because it is called
        // without a null check.
        switch (v.getId()) {
            case R.id.dialog_price_btn_hour:
                listener.OnChoose(PRICE.HOUR);
                break;
            case R.id.dialog_price_btn_day:
                listener.OnChoose(PRICE.DAY);
                break;
            case R.id.dialog_price_btn_night:
                listener.OnChoose(PRICE.NIGHT);
                break;
            case R.id.dialog_price_btn_week:
                listener.OnChoose(PRICE.WEEK);
                break;
        }
    }
}
