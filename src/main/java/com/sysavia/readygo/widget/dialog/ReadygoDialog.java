/*
 * A message prompt whose button labels and visibility are set for each use before show(message).
 * Button clicks go through dismiss and call back from onClick. Back presses and outside touches go
 * through the overridden cancel and report false once.
 */
package com.sysavia.readygo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sysavia.readygo.R;

/**
 * 通用提示框：消息加确定/取消按钮。两个按钮都关闭对话框，确定回调 true，取消（含返回键、点外面）回调 false。
 */
public class ReadygoDialog extends Dialog implements View.OnClickListener {
    private TextView messageTv;
    private TextView submitBtn;
    private TextView cancelBtn;
    private OnChooseListener listener;

    public interface OnChooseListener {
        void OnChoose(boolean choose);
    }

    public ReadygoDialog(Context context) {
        super(context, R.style.KevinDialogStyle);
        setContentView(R.layout.dialog_readygo);
        messageTv = (TextView) findViewById(R.id.dialog_message);
        submitBtn = (TextView) findViewById(R.id.dialog_submit);
        cancelBtn = (TextView) findViewById(R.id.dialog_cancel);
        submitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * GONE removes the button from the layout, which allows a one-button prompt; the label is set
     * even when the button is hidden.
     */
    public void setSubmit(boolean visible, String label) {
        submitBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        submitBtn.setText(label);
    }

    public void setCancel(boolean visible, String label) {
        cancelBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        cancelBtn.setText(label);
    }

    public void SetOnChooseListener(OnChooseListener listener) {
        this.listener = listener;
    }

    public void show(String message) {
        messageTv.setText(message);
        show();
    }

    @Override
    public void cancel() {
        super.cancel();
        // A null listener is allowed and simply gets no callback.
        if (listener != null) {
            listener.OnChoose(false);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            // Compares the view object itself, so any click that does not come from submitBtn
            // reports false.
            listener.OnChoose(v == submitBtn);
        }
    }
}
