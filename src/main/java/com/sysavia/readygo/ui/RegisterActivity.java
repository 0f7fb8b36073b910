/*
 * Registers an account in two steps. The code button checks only the phone number and asks for an
 * SMS code. The register button checks phone, code and password, compares the two passwords and
 * submits. Each button stays disabled while its request runs, and codeResult or failure enables it
 * again. userResult shows the reply and closes the screen when the dialog is dismissed.
 */
package com.sysavia.readygo.ui;

import android.view.View;
import android.widget.TextView;

import com.github.yoojia.fireeye.FireEye;
import com.github.yoojia.fireeye.StaticPattern;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.resp.BaseResp;
import com.sysavia.readygo.presenter.user.CodePresenter;
import com.sysavia.readygo.presenter.user.UserPresenter;
import com.sysavia.readygo.uiinterface.CodeIview;
import com.sysavia.readygo.uiinterface.UserIview;
import com.sysavia.readygo.widget.dialog.ReadygoDialog;
import com.sysavia.readygo.widget.dialog.WaitingDialog;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

/**
 * 注册：手机号获取短信验证码，验证码与两次密码一并提交，成功后回到登录
 */
public class RegisterActivity extends BaseActivity implements UserIview, CodeIview {

	@BindView(id = R.id.menu_back, click = true)
	private TextView backBtn;

	@BindView(id = R.id.header_title, click = false)
	private TextView titleTv;

	@BindView(id = R.id.register_tv_name, click = false)
	private TextView tvName;

	@BindView(id = R.id.register_tv_randcode, click = false)
	private TextView tvCode;

	@BindView(id = R.id.register_tv_password, click = false)
	private TextView tvPassword;

	@BindView(id = R.id.register_tv_password_again, click = false)
	private TextView tvPasswordAgain;

	@BindView(id = R.id.register_btn_randcode, click = true)
	private View codeBtn;

	@BindView(id = R.id.register_btn, click = true)
	private View regBtn;

	private UserPresenter presenter;
	private CodePresenter codePresenter;
	// 只校验手机号，用于获取验证码
	private FireEye phoneEye;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_register);
		presenter = new UserPresenter(this);
		codePresenter = new CodePresenter(this);
	}

	@Override
	public void initData() {
		// The bound views are used here, so they must already be bound when initData runs. Both
		// validators share the same error display.
		String numberNullHint = getString(R.string.code_user_phone_number_null);
		String numberInputHint = getString(R.string.code_user_phone_number_input);
		phoneEye = new FireEye(this);
		phoneEye.add(tvName, StaticPattern.Required.setMessage(numberNullHint), StaticPattern.Mobile.setMessage(numberInputHint));
		phoneEye.setMessageDisplay(messageDisplay);
		fireEye = new FireEye(this);
		fireEye.add(tvName, StaticPattern.Required.setMessage(numberNullHint), StaticPattern.Mobile.setMessage(numberInputHint));
		fireEye.add(tvCode, StaticPattern.Required.setMessage(getString(R.string.code_user_registe_input_code)));
		fireEye.add(tvPassword, StaticPattern.Required.setMessage(getString(R.string.code_user_password_null)));
		fireEye.setMessageDisplay(messageDisplay);
		super.initData();
	}

	@Override
	public void initWidget() {
		// The waiting dialog is created here because the register branch and the result callbacks
		// use it.
		_waiting = new WaitingDialog(aty);
		titleTv.setText(getString(R.string.code_user_registe));
		super.initWidget();
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.register_btn_randcode:
			// Only the phone number is checked here, so a code can be requested before the other
			// fields are filled in.
			if (phoneEye.test().passed) {
				codeBtn.setEnabled(false);
				codePresenter.code(tvName.getText().toString());
			}
			break;
		case R.id.register_btn:
			if (!fireEye.test().passed) {
				break;
			}
			String password = tvPassword.getText().toString();
			// The repeat field is not part of fireEye, so an empty repeat fails this comparison
			// against a filled password and gets its error here.
			if (!password.equals(tvPasswordAgain.getText().toString())) {
				tvPasswordAgain.setError(getString(R.string.code_user_registe_new_old_password));
				break;
			}
			// Disabling the button stops a second tap from sending a duplicate registration before
			// a result or failure arrives.
			regBtn.setEnabled(false);
			_waiting.show();
			presenter.register(tvName.getText().toString(), password, tvCode.getText().toString());
			break;
		case R.id.menu_back:
			aty.finish();
			break;
		}
	}

	@Override
	public void codeResult(Object data) {
		codeBtn.setEnabled(true);
		ViewInject.toast(((BaseResp) data).getMessage());
	}

	@Override
	public void userResult(Object data) {
		_waiting.dismiss();
		// The dialog has only a dismiss button, and any choice finishes this screen.
		ReadygoDialog dialog = new ReadygoDialog(aty);
		dialog.setSubmit(false, "");
		dialog.setCancel(true, getString(R.string.code_dialog_konw));
		dialog.SetOnChooseListener(new ReadygoDialog.OnChooseListener() {
			@Override
			public void OnChoose(boolean ok) {
				aty.finish();
			}
		});
		dialog.show(((BaseResp) data).getMessage());
	}

	@Override
	public void failure(Object key, Object result) {
		super.failure(key, result);
		// A failure from either request re-enables both buttons. It also hides the waiting dialog,
		// which may never have been shown.
		_waiting.dismiss();
		codeBtn.setEnabled(true);
		regBtn.setEnabled(true);
	}
}
