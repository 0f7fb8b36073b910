/*
 * Shows the deposit amount and description, then reports the chosen payment method together with
 * the amount as a double. payOther parses and stores the amount before showing, and each button
 * closes the dialog before calling back.
 */
package com.sysavia.readygo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sysavia.readygo.R;

/**
 * 押金支付：显示应付金额和说明，选微信或支付宝后关闭并回调支付方式和金额。
 */
public class PayDialog extends Dialog implements View.OnClickListener {
    private OnChooseListener listener;
    /**
     * Parsed from payOther's text; it stays 0 until payOther runs.
     */
    private double cost;

    public enum PAY {
        WEIXIN, ALIPAY
    }

    public interface OnChooseListener {
        void OnChoose(PAY pay, double cost);
    }

    public PayDialog(Context context) {
        super(context, R.style.KevinDialogStyle);
        setContentView(R.layout.dialog_pay);
        findViewById(R.id.dialog_weixin).setOnClickListener(this);
        findViewById(R.id.dialog_alipay).setOnClickListener(this);
    }

    public void SetOnChooseListener(OnChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the dialog for the amount {@code cost} (yuan, as text) with its breakdown.
     */
    public void payOther(String cost, String description) {
        // A non-numeric amount throws NumberFormatException here, before anything is shown. The
        // label shows the original text, e.g. "99.50", not the parsed value.
        this.cost = Double.parseDouble(cost);
        ((TextView) findViewById(R.id.dialog_price)).setText(getContext().getString(R.string.deposit_need_pay)
                + cost + getContext().getString(R.string.yuan));
        ((TextView) findViewById(R.id.dialog_detail)).setText(description);
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Any wired button other than dialog_weixin maps to ALIPAY.
        listener.OnChoose(v.getId() == R.id.dialog_weixin ? PAY.WEIXIN : PAY.ALIPAY, cost);
    }
}
