/*
 * Lists the user's coupons, redeems a typed code, and lets an unused coupon be given to another
 * phone number. Every server reply comes back through postResult. A List replaces the shown
 * coupons. Any other object means a redeem or a donation succeeded and starts a new coupons()
 * request. The list is therefore always reloaded from the server and never edited locally. The
 * coupons list is shared by the adapter and the item click handler.
 */
package com.sysavia.readygo.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.CouponBean;
import com.sysavia.readygo.presenter.user.CouponPresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.adapter.CouponAdapter;
import com.sysavia.readygo.uiinterface.PostIview;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 我的优惠券：列表、兑换码兑换、点一张未使用的券转赠给他人手机号
 */
public class CouponActivity extends BaseActivity implements PostIview {
	@BindView(id = R.id.menu_back, click = true)
	private TextView backBtn;
	@BindView(id = R.id.header_title)
	private TextView titleTv;
	@BindView(id = R.id.inputView)
	private TextView codeTv;
	@BindView(id = R.id.btn_confirm, click = true)
	private View exchangeBtn;
	@BindView(id = R.id.listview)
	private ListView listView;

	private CouponPresenter presenter;
	private final List<CouponBean> coupons = new ArrayList<CouponBean>();
	private CouponAdapter adapter;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_user_detail);
		presenter = new CouponPresenter(this);
	}

	@Override
	public void initData() {
		super.initData();
		// First list load; its reply lands in the List branch of postResult.
		presenter.coupons();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titleTv.setText(getString(R.string.my_card_coupon));
		backBtn.setTypeface(App.iconfont);
		adapter = new CouponAdapter(listView, aty, coupons);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only coupons whose state is 0 open the donation dialog; taps on any other state
				// do nothing.
				if (coupons.get(position).getState() == 0) donate(coupons.get(position));
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.menu_back:
			finish();
			break;
		case R.id.btn_confirm:
			// Trimming makes whitespace-only input count as empty, so it shows the error and sends
			// no request.
			String code = codeTv.getText().toString().trim();
			if (code.isEmpty())
				codeTv.setError(getString(R.string.input_code_number));
			else
				presenter.coupon(code);
			break;
		}
	}

	private void donate(final CouponBean bean) {
		// The field is built in code and captured by the confirm listener, which reads it only
		// when confirm is pressed; cancel sends nothing.
		final EditText mobile = new EditText(aty);
		mobile.setInputType(InputType.TYPE_CLASS_PHONE);
		new AlertDialog.Builder(aty).setTitle(bean.getTitle()).setMessage(getString(R.string.share_gift)).setView(mobile)
				.setNegativeButton(getString(R.string.dialog_cancle), null)
				.setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The numeric id is turned into a string by concatenation; the phone
						// number is sent trimmed.
						presenter.donate("" + bean.getId(), mobile.getText().toString().trim());
					}
				}).show();
	}

	// 列表直接刷新；兑换到一张券或转赠成功后重新取列表
	@Override
	@SuppressWarnings("unchecked")
	public void postResult(Object data) {
		if (data instanceof List) {
			coupons.clear();
			coupons.addAll((List<CouponBean>) data);
			adapter.notifyDataSetChanged();
		} else {
			// A CouponBean reply means a code was redeemed, so the input is cleared; any other
			// reply is a finished donation and shows the completion toast. Both cases reload the
			// list.
			if (data instanceof CouponBean) codeTv.setText("");
			else ViewInject.toast(getString(R.string.complete_already));
			presenter.coupons();
		}
	}
}
