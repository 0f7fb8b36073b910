/*
 * Login screen that checks phone and password with FireEye and sends them through UserPresenter.
 * On success it saves the remember-me choice and phone, stores the returned order on App and
 * through ShareUtil, sets MainActivity.isFromLogin and closes. setRootView creates the presenter,
 * initWidget the waiting dialog and initData the validator, and widgetClick uses all three.
 * failure re-enables the login button that widgetClick disables before sending.
 */
package com.sysavia.readygo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.yoojia.fireeye.FireEye;
import com.github.yoojia.fireeye.Form;
import com.github.yoojia.fireeye.Result;
import com.github.yoojia.fireeye.StaticPattern;
import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.OrderBean;
import com.sysavia.readygo.presenter.user.UserPresenter;
import com.sysavia.readygo.uiinterface.UserIview;
import com.sysavia.readygo.util.ShareUtil;
import com.sysavia.readygo.widget.dialog.WaitingDialog;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.PreferenceHelper;

public class LoginActivity extends BaseActivity implements
		UserIview {
	private static final String TAG = LoginActivity.class.getSimpleName();

	@BindView(id = R.id.form, click = false)
	private View fv;

	@BindView(id = R.id.login_tv_name, click = false)
	private TextView tvName;

	@BindView(id = R.id.login_tv_password, click = false)
	private TextView tvPassword;

	@BindView(id = R.id.header_title, click = true)
	protected TextView titleTv;

	/**
	 * Tapping this label toggles autoCk, so it works as part of the checkbox.
	 */
	@BindView(id = R.id.login_tv_auto, click = true)
	private View autoTv;

	@BindView(id = R.id.login_ck_auto, click = true)
	private CheckBox autoCk;

	@BindView(id = R.id.login_btn_reg, click = true)
	private View regBtn;

	@BindView(id = R.id.menu_back, click = false)
	private TextView backBtn;

	@BindView(id = R.id.login_tv_forget, click = true)
	private View forgetTv;

	@BindView(id = R.id.login_btn, click = true)
	private View loginBtn;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_login);
		presenter = new UserPresenter(this);
	}

	@Override
	public void initWidget() {
		_waiting = new WaitingDialog(aty);
		backBtn.setText("");

		titleTv.setText(getApplicationContext().getString(R.string.code_user_login_in));
		super.initWidget();
		// Checked by default here; initData also sets the box from the saved auto preference.
		autoCk.setChecked(true);
	}

	@Override
	public void initData() {
		new Form(fv);
		fireEye = new FireEye(this);
		/**
		 * 手机验证：不可为空
		 */
		String numberNullHint = getApplicationContext().getString(R.string.code_user_phone_number_null);
		String numberInputHint = getApplicationContext().getString(R.string.code_user_phone_number_input);
		String passwordHint = getApplicationContext().getString(R.string.code_user_password_null);
		// The phone must be filled and match FireEye's mobile pattern; the password only has to be
		// filled.
		fireEye.add(tvName, StaticPattern.Required.setMessage(numberNullHint), StaticPattern.Mobile.setMessage(numberInputHint));
		fireEye.add(tvPassword, StaticPattern.Required.setMessage(passwordHint));
		fireEye.setMessageDisplay(messageDisplay);
		// The logui_user preferences hold name, pwd and auto. auto defaults to false, so with
		// nothing saved the box ends unchecked and the fields stay empty.
		boolean remember = PreferenceHelper.readBoolean(aty, "logui_user", "auto", false);
		autoCk.setChecked(remember);
		if(remember){
			String phone=PreferenceHelper.readString(aty,"logui_user","name","");
			String pwd=PreferenceHelper.readString(aty, "logui_user", "pwd", "");
			// Fields are filled only when a saved phone exists. pwd comes from the same store,
			// which userResult writes as empty in both branches.
			if(phone.length()>0){
				tvName.setText(phone);
				tvPassword.setText(pwd);
			}
		}
		super.initData();
	}

	UserPresenter presenter;

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.login_tv_auto:
			autoCk.setChecked(!autoCk.isChecked());
			break;
		case R.id.login_tv_forget:
			aty.startActivity(new Intent(aty, ResetPasswordActivity.class));
			break;
		case R.id.login_btn:
			String name = tvName.getText().toString();
			String password = tvPassword.getText().toString();
			String umengId = "";
			Result r = fireEye.test();
			if (r.passed) {
				// The button stays disabled while the request runs so it cannot be sent twice;
				// failure turns it back on.
				loginBtn.setClickable(false);
				loginBtn.setPressed(true);
				_waiting.show();
				presenter.login(name, password, umengId);
			}
			break;
		case R.id.login_btn_reg:
			aty.startActivity(new Intent(aty, RegisterActivity.class));
			break;
		}
	}

	@Override
	public void userResult(Object result) {
		_waiting.dismiss();
		// With the box checked, the phone and auto=true are kept for the next visit. Unchecked,
		// the name is cleared and auto set to false.
		if (autoCk.isChecked()) {
			PreferenceHelper.write(aty, "logui_user", "name",tvName.getText().toString());
			PreferenceHelper.write(aty, "logui_user", "pwd", "");
			PreferenceHelper.write(aty,"logui_user","auto",autoCk.isChecked());
		}else{
			PreferenceHelper.write(aty, "logui_user", "name","");
			PreferenceHelper.write(aty, "logui_user", "pwd", "");
			PreferenceHelper.write(aty,"logui_user","auto",false);
		}
		// The login branch of UserPresenter.done passes the order from the reply, which is why
		// this cast holds.
		OrderBean order = ((OrderBean) result);
		App.setOrder(order);
		ShareUtil.writeOrder(aty, order);
		// Raises MainActivity.isFromLogin before this screen closes.
		MainActivity.isFromLogin = true;
		aty.finish();
	}

	@Override
	public void failure(Object key, Object result) {
		super.failure(key, result);
		_waiting.dismiss();
		loginBtn.setClickable(true);
		loginBtn.setPressed(false);
	}
}
