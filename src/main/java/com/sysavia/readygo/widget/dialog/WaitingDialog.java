package com.sysavia.readygo.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import com.sysavia.readygo.R;

/**
 * 请求进行中的等待框。默认不可取消；dismiss() 未显示时无操作。
 */
public class WaitingDialog extends Dialog {

    public WaitingDialog(Context context) {
        super(context, R.style.KevinDialogStyle);
        setContentView(R.layout.dialog_waiting);
        setCancelable(false);
    }

    /**
     * true: a touch outside the box closes it too.
     */
    public void set(boolean outside) {
        setCanceledOnTouchOutside(outside);
    }
}
