/*
 * Shows a booking-success prompt; its submit and cancel buttons both close it and report true or
 * false to the listener.
 */
package com.sysavia.readygo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sysavia.readygo.R;

/**
 * 预订成功提示：确定（去控制车辆）回调 true，取消回调 false，都会关闭对话框。
 */
public class CtrlDialog extends Dialog implements View.OnClickListener {
    private OnChooseListener listener;

    public interface OnChooseListener {
        void OnChoose(boolean choose);
    }

    public CtrlDialog(Context context) {
        super(context, R.style.KevinDialogStyle);
        setContentView(R.layout.dialog_ctrl);
        findViewById(R.id.dialog_submit).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
    }

    public void SetOnChooseListener(OnChooseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first; a listener must be set before any click, because it is called without a
        // null check.
        dismiss();
        listener.OnChoose(v.getId() == R.id.dialog_submit);
    }
}
