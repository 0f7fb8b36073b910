/*
 * Pole number entry screen built from act_scan, with the back title, input field and confirm
 * button bound by id; every click arrives in widgetClick, which either closes the screen or
 * validates and returns the typed number.
 */
package com.sysavia.readygo.extend.zxing.core;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sysavia.readygo.R;
import com.sysavia.readygo.ui.BaseActivity;

import org.kymjs.kjframe.ui.BindView;

/**
 * 充电桩编号输入：本机没有摄像头，桩号手动输入；确认后以 resultCode 0 和 "DisplayContents" 返回
 */
public class CaptureActivity extends BaseActivity {
	@BindView(click = true, id = R.id.common_title_TV_left)
	private View backBtn;
	@BindView(id = R.id.scan_edit_search)
	private EditText numberEt;
	@BindView(click = true, id = R.id.sure_search)
	private View sureBtn;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_scan);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.common_title_TV_left:
				finish();
				break;
			case R.id.sure_search:
				String number = numberEt.getText().toString().trim();
				// Whitespace-only input trims to empty and is rejected; the screen stays open with
				// the error shown.
				if (number.isEmpty()) {
					numberEt.setError(getString(R.string.input_zhuang_number));
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("DisplayContents", number);
				// 0 is the value of RESULT_CANCELED, so a caller waiting for RESULT_OK does not
				// receive the number.
				setResult(0, intent);
				finish();
				break;
		}
	}
}
