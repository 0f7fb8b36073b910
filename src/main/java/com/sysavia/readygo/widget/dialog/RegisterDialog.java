/*
 * Offers five role buttons and reports the tapped one as a ROLE. IDS and ROLE are matched by
 * position, so their orders must stay aligned.
 */
package com.sysavia.readygo.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sysavia.readygo.R;

/**
 * 身份选择：点一项即关闭并回调所选身份。
 */
public class RegisterDialog extends Dialog implements View.OnClickListener {
    /**
     * The order must match ROLE: index 2 (choose_role_stuff) maps to Staff.
     */
    private static final int[] IDS = {R.id.choose_role_teacher, R.id.choose_role_student,
            R.id.choose_role_stuff, R.id.choose_role_social, R.id.choose_role_gongwu};
    private OnChooseListener listener;

    public enum ROLE {
        Teacher, Student, Staff, Social, GongWu
    }

    public interface OnChooseListener {
        void OnChoose(ROLE role);
    }

    public RegisterDialog(Context context) {
        super(context, R.style.KevinDialogStyle);
        setContentView(R.layout.role_choose_dialog);
        for (int id : IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void SetOnChooseListener(OnChooseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Finds the tapped id's position and reports ROLE.values() at that index, e.g.
        // choose_role_social at index 3 gives Social.
        for (int i = 0; i < IDS.length; i++) {
            if (v.getId() == IDS[i]) {
                listener.OnChoose(ROLE.values()[i]);
            }
        }
    }
}
