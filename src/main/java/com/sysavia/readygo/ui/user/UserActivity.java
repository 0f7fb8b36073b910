/*
 * Profile hub that shows the user's name, state, avatar and wallet figures. It opens the profile,
 * order, bill, recharge, withdrawal and coupon screens, changes the login or super password, and
 * logs out. UserPresenter answers everything through userResult, which sorts replies by type and
 * by the loggingOut flag. A UserBean refreshes the header. Any other reply is a logout when
 * loggingOut is set, and a password change otherwise. failure clears loggingOut, so a failed
 * logout cannot turn a later password reply into a logout.
 */
package com.sysavia.readygo.ui.user;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.UserBean;
import com.sysavia.readygo.obj.resp.BaseResp;
import com.sysavia.readygo.obj.resp.WalletResp;
import com.sysavia.readygo.presenter.user.UserPresenter;
import com.sysavia.readygo.presenter.user.WalletPresenter;
import com.sysavia.readygo.ui.BaseActivity;
import com.sysavia.readygo.ui.order.OrdersActivity;
import com.sysavia.readygo.ui.user.bill.BillManageActivity;
import com.sysavia.readygo.uiinterface.UserIview;
import com.sysavia.readygo.uiinterface.WalletIview;
import com.sysavia.readygo.widget.dialog.ReadygoDialog;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 个人中心：头像、姓名、状态、余额，各功能入口，修改密码与退出登录
 */
public class UserActivity extends BaseActivity implements UserIview, WalletIview {
	@BindView(id = R.id.menu_back, click = true)
	private TextView backBtn;
	@BindView(id = R.id.header_title)
	private TextView titleTv;
	@BindView(id = R.id.user_header, click = true)
	private ImageView headerIv;
	@BindView(id = R.id.user_tv_header, click = true)
	private View editBtn;
	@BindView(id = R.id.user_myself_name)
	private TextView nameTv;
	@BindView(id = R.id.user_classification)
	private TextView stateTv;
	@BindView(id = R.id.wallet_tv_myCost)
	private TextView myCostTv;
	@BindView(id = R.id.wallet_tv_costOfLock)
	private TextView lockTv;
	@BindView(id = R.id.wallet_btn_chg, click = true)
	private View rechargeBtn;
	@BindView(id = R.id.wallet_btn_cash, click = true)
	private View cashBtn;
	@BindView(id = R.id.wallet_btn_coupon, click = true)
	private View couponBtn;
	@BindView(id = R.id.user_btn_info, click = true)
	private View infoBtn;
	@BindView(id = R.id.user_btn_order_manage, click = true)
	private View orderBtn;
	@BindView(id = R.id.user_btn_account_cost, click = true)
	private View billBtn;
	@BindView(id = R.id.user_btn_password, click = true)
	private View pwdBtn;
	@BindView(id = R.id.user_btn_super_password, click = true)
	private View superPwdBtn;
	@BindView(id = R.id.view_logout, click = true)
	private View logoutBtn;

	private UserPresenter presenter;
	private WalletPresenter walletPresenter;
	/**
	 * The most recent password dialog, kept so a successful password reply can dismiss it.
	 */
	private Dialog pwdDialog;
	/**
	 * Set only after the user confirms logout; it routes the next non-UserBean reply to the logout
	 * branch.
	 */
	private boolean loggingOut = false;
	/**
	 * Loads the avatar image from the photo path.
	 */
	private final KJBitmap kjb = new KJBitmap();

	@Override
	public void setRootView() {
		setContentView(R.layout.act_user);
		presenter = new UserPresenter(this);
		walletPresenter = new WalletPresenter(this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		titleTv.setText(getString(R.string.user_info));
		backBtn.setTypeface(App.iconfont);
	}

	// 每次回到本页都刷新资料与余额（编辑资料、充值、提现之后）
	@Override
	protected void onResume() {
		super.onResume();
		// Nothing is requested when logged out, so the fields keep their layout defaults.
		if (App.isLogin()) {
			presenter.get();
			walletPresenter.wallet();
		}
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.menu_back:
			finish();
			break;
		case R.id.user_header:
		case R.id.user_tv_header:
			showActivity(aty, UserEditActivity.class);
			break;
		case R.id.user_btn_info:
			showActivity(aty, UserInformationActivity.class);
			break;
		case R.id.user_btn_order_manage:
			showActivity(aty, OrdersActivity.class);
			break;
		case R.id.user_btn_account_cost:
			showActivity(aty, BillManageActivity.class);
			break;
		case R.id.wallet_btn_chg:
			showActivity(aty, RechargeActivity.class);
			break;
		case R.id.wallet_btn_cash:
			showActivity(aty, GetMoneyActivity.class);
			break;
		case R.id.wallet_btn_coupon:
			showActivity(aty, CouponActivity.class);
			break;
		case R.id.user_btn_password:
			showPwdDialog(false);
			break;
		case R.id.user_btn_super_password:
			showPwdDialog(true);
			break;
		case R.id.view_logout:
			// Only a positive choice in this confirmation sets loggingOut and calls the server.
			ReadygoDialog dialog = new ReadygoDialog(aty);
			dialog.setSubmit(true, getString(R.string.dialog_confirm));
			dialog.setCancel(true, getString(R.string.dialog_cancle));
			dialog.SetOnChooseListener(new ReadygoDialog.OnChooseListener() {
				@Override
				public void OnChoose(boolean choose) {
					if (choose) {
						loggingOut = true;
						presenter.logout();
					}
				}
			});
			dialog.show(getString(R.string.exit_hint));
			break;
		}
	}

	/** 登录密码：原密码必填；超级密码：6位数字，首次设置原密码可空 */
	private void showPwdDialog(final boolean isSuper) {
		// A new dialog is built for each tap and replaces the stored one; both layouts must
		// contain the three field ids and the button id looked up below.
		pwdDialog = new Dialog(aty, R.style.KevinDialogStyle);
		pwdDialog.setContentView(isSuper ? R.layout.act_user_super_password : R.layout.act_user_password);
		final TextView oldTv = (TextView) pwdDialog.findViewById(R.id.password_tv_old);
		final TextView newTv = (TextView) pwdDialog.findViewById(R.id.password_tv_new);
		final TextView againTv = (TextView) pwdDialog.findViewById(R.id.password_tv_new_again);
		pwdDialog.findViewById(R.id.password_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPwd = oldTv.getText().toString(), newPwd = newTv.getText().toString();
				// Checks run in order and only the first failure shows an error. The old password
				// is required for the login password only, so a super password can be set with it
				// empty.
				if (!isSuper && oldPwd.isEmpty()) {
					oldTv.setError(getString(R.string.code_modify_input_old_password));
				} else if (newPwd.isEmpty()) {
					newTv.setError(getString(R.string.code_user_new_password_null));
				} else if (isSuper && !newPwd.matches("\\d{6}")) {
					newTv.setError(getString(R.string.code_super_password_length));
				} else if (!newPwd.equals(againTv.getText().toString())) {
					againTv.setError(getString(R.string.code_modify_confirm_new_password));
				} else if (isSuper) {
					presenter.superPwd(oldPwd, newPwd);
				} else {
					presenter.updatePwd(oldPwd, newPwd);
				}
			}
		});
		pwdDialog.show();
	}

	@Override
	public void userResult(Object result) {
		if (result instanceof UserBean) {
			UserBean user = (UserBean) result;
			// Falls back to the phone number when the real name is empty.
			nameTv.setText(StringUtils.isEmpty(user.getRealName()) ? user.getPhone() : user.getRealName());
			stateTv.setText(getString(stateText(user.getState())));
			// The avatar is loaded only when a photo path is present; the path is appended to a
			// fixed host.
			if (!StringUtils.isEmpty(user.getPhoto()))
				kjb.display(headerIv, "http://www.rental.example" + user.getPhoto());
		} else if (loggingOut) {
			// 退出登录（含会话已失效的情况）：清掉本地登录状态，回到地图
			App.setUser(null);
			App.setOrder(null);
			App.setCookie("");
			ViewInject.toast(getString(R.string.logout_success));
			finish();
		} else {
			// 密码修改成功
			pwdDialog.dismiss();
			// The message shown comes from the server response.
			ViewInject.toast(((BaseResp) result).getMessage());
		}
	}

	@Override
	public void failure(Object key, Object result) {
		// Any failure clears the logout flag, so the next non-UserBean reply is treated as a
		// password change.
		loggingOut = false;
	}

	/**
	 * Maps a state code to its label resource: codes 1 to 6 each have their own string, and any
	 * other value, including 0, falls to init_state.
	 */
	static int stateText(int state) {
		switch (state) {
		case 1: return R.string.effienct_state;
		case 2: return R.string.money_liability;
		case 3: return R.string.check_time;
		case 4: return R.string.pass_failure;
		case 5: return R.string.invalid;
		case 6: return R.string.reset_password;
		default: return R.string.init_state;
		}
	}

	@Override
	public void walletResult(Object data) {
		WalletResp.Wallet w = (WalletResp.Wallet) data;
		// Both amounts are shown with two decimals.
		myCostTv.setText(String.format("%.2f", w.getMyCost()));
		lockTv.setText(String.format("%.2f", w.getCostOfLock()));
	}
}
