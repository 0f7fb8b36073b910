/*
 * A themed dialog with a radio choice; its confirm button reports electronic or paper invoice to
 * the context that opened it. The context passed in must implement RequestActivityActionListener
 * because the constructor casts it. Views are bound in onCreate, so rbElectronic exists only once
 * the dialog is created.
 */
package com.sysavia.readygo.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.sysavia.readygo.R;

/**
 * 选择电子发票或纸质发票，结果回调给打开它的页面
 */
public class SelectBillTypeDialog extends Dialog implements View.OnClickListener {

	public interface RequestActivityActionListener {
		void startBillActivity(boolean isElectronicInvoice);
	}

	private RequestActivityActionListener listener;
	private RadioButton rbElectronic;

	public SelectBillTypeDialog(Context context, int themeResId) {
		super(context, themeResId);
		// A context that does not implement the interface throws ClassCastException here.
		listener = (RequestActivityActionListener) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_bill_type);
		rbElectronic = (RadioButton) findViewById(R.id.rb_electronic_invoice);
		findViewById(R.id.tv_ensure).setOnClickListener(this);
		findViewById(R.id.ic_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons close the dialog; only confirm calls back, passing whether the electronic
		// option is checked.
		dismiss();
		if (v.getId() == R.id.tv_ensure) {
			listener.startBillActivity(rbElectronic.isChecked());
		}
	}
}
