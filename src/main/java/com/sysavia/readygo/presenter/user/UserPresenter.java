/*
 * Sends the app's user-account requests through BasePresenter.post and routes the parsed replies
 * to a UserIview. These cover register, login, logout, profile photo and details, password
 * changes, password reset and user-info refreshes. Each public method builds HttpParams, tags the
 * request with one USER key and names the response class to parse into. done then matches that
 * key, stores the user, order and token on App where the reply carries them, and calls the view.
 */
package com.sysavia.readygo.presenter.user;

import com.alipay.tscenter.biz.rpc.vkeydfp.result.BaseResult;
import com.sysavia.readygo.App;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.resp.BaseResp;
import com.sysavia.readygo.obj.resp.LoginResp;
import com.sysavia.readygo.obj.resp.UpdateUserResp;
import com.sysavia.readygo.obj.resp.UserResp;
import com.sysavia.readygo.presenter.BasePresenter;
import com.sysavia.readygo.uiinterface.UserIview;
import com.sysavia.readygo.util.PictureUtil;
import com.sysavia.readygo.util.TranslateHelper;

import org.kymjs.kjframe.http.HttpParams;

public class UserPresenter extends BasePresenter {
	/**
	 * Keys that tag each request. done tells replies apart only by comparing with ==, so requests
	 * that need different handling need different constants even when they hit the same endpoint.
	 */
	public enum USER {
		R, L, H, G, U, RES, UPWD, USPWD, LOGOUT,ORDER,CHARGE
	};

	/**
	 * View that receives every success, failure, logout and waiting callback; set once in the
	 * constructor.
	 */
	private UserIview v;

	public UserPresenter(UserIview v) {
		this.v = v;
	}

	/**
	 * The reply is parsed as a plain BaseResp and reaches the view unchanged through the R branch
	 * of done.
	 */
	public void register(String username, String password, String randCode) {
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("randCode", randCode);
		super.post(USER.R, params, "https://www.rental.example/appV2/register.html", BaseResp.class);
	}

	public void login(String username, String password, String umengId) {
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("umengId", App.umengId);
		params.put("type", 1);
		super.post(USER.L, params, "https://www.rental.example/appV2/login.html", LoginResp.class);
	}

	public void logout() {
		HttpParams params = new HttpParams();
		super.post(USER.LOGOUT, params, "https://www.rental.example/app/logout.html", BaseResp.class);
	}

	public void header(String photoPath) {
		HttpParams params = new HttpParams();
		// The image at photoPath is turned into bytes by PictureUtil.bitmapToBytes. The reply is
		// parsed as UserResp so done can store the returned user.
		params.put("photo", PictureUtil.bitmapToBytes(photoPath));
		super.post(USER.H, params, "https://www.rental.example/appV2/updatePhoto.html", UserResp.class);
	}

	public void get() {
		HttpParams params = new HttpParams();
		params.put("alt", "");
		super.post(USER.G, params, "https://www.rental.example/app/userInfo.html", UserResp.class);
	}

	/**
	 * Same endpoint and reply type as get; only the ORDER key differs. That key makes done report
	 * the key itself instead of the user, so the caller can tell this refresh finished.
	 */
	public void getOrder() {
		HttpParams params = new HttpParams();
		params.put("alt", "");
		super.post(USER.ORDER, params, "https://www.rental.example/app/userInfo.html", UserResp.class);
	}
	
	/**
	 * Like getOrder, but tagged CHARGE, so the view receives USER.CHARGE once the user and order
	 * are stored on App.
	 */
	public void charge() {
		HttpParams params = new HttpParams();
		params.put("alt", "");
		super.post(USER.CHARGE, params, "https://www.rental.example/app/userInfo.html", UserResp.class);
	}
	public void update(String realname, String email, String sex, String birth,
			String idcard, String licPic, String handidPic, String idPic) {
		HttpParams params = new HttpParams();
		params.put("realname", realname);
		// sex is sent as 0 only when it equals the localized R.string.man text; any other value,
		// null included, gives 1.
		params.put("sex", TranslateHelper.getString(R.string.man).equals(sex) ? 0 : 1);
		params.put("birthday", birth);
		params.put("email", email);
		// A null idcard is sent as a single space, while the nine-argument overload below sends
		// idcard unchanged.
		params.put("idcard", idcard == null ? " " : idcard);
		params.put("licPic", PictureUtil.bitmapToBytes(licPic));
		params.put("idPic", PictureUtil.bitmapToBytes(idPic));
		params.put("handidPic", PictureUtil.bitmapToBytes(handidPic));
		super.post(USER.U, params, "https://www.rental.example/appV2/updateUserInfo.html", UpdateUserResp.class);
	}

	/**
	 * Same form as the eight-argument update plus an otherPic image. Both use key U, so done
	 * handles their replies identically.
	 */
	public void update(String realname, String email, String sex, String birth,
			String idcard, String licPic, String handidPic, String idPic, String otherPic) {
		HttpParams params = new HttpParams();
		params.put("realname", realname);
		params.put("sex", TranslateHelper.getString(R.string.man).equals(sex) ? 0 : 1);
		params.put("birthday", birth);
		params.put("email", email);
		params.put("idcard", idcard);
		params.put("licPic", PictureUtil.bitmapToBytes(licPic));
		params.put("idPic", PictureUtil.bitmapToBytes(idPic));
		params.put("handidPic", PictureUtil.bitmapToBytes(handidPic));
		params.put("otherPic", PictureUtil.bitmapToBytes(otherPic));
		super.post(USER.U, params, "https://www.rental.example/appV2/updateUserInfo.html", UpdateUserResp.class);
	}
	public void reset(String userName, String randCode, String picPath) {
		HttpParams params = new HttpParams();
		params.put("username", userName);
		params.put("randCode", randCode);
		// The reset request carries the picture at picPath as bytes alongside the username and
		// code.
		params.put("resetPwImg", PictureUtil.bitmapToBytes(picPath));
		super.post(USER.RES, params, "https://www.rental.example/appV2/resetPw.html", BaseResp.class);
	}

	public void updatePwd(String oldPwd, String newPwd) {
		HttpParams params = new HttpParams();
		params.put("newPassword", newPwd);
		params.put("oldPassword", oldPwd);
		super.post(USER.UPWD, params, "https://www.rental.example/appV2/updatePassword.html", BaseResp.class);
	}

	public void superPwd(String oldPwd, String newPwd) {
		HttpParams params = new HttpParams();
		params.put("oldPwd", oldPwd);
		params.put("newPwd", newPwd);
		super.post(USER.USPWD, params, "https://www.rental.example/appV2/setSuperPassword.html", BaseResp.class);
	}

	@Override
	protected void done(Object key, Object result) {
		if (key == USER.R) {
			v.userResult(result);
		} else if (key == USER.USPWD) {
			v.userResult(result);
		} else if (key == USER.UPWD) {
			v.userResult(result);
		} else if (key == USER.RES) {
			v.userResult(result);
		} else if (key == USER.U) {
				v.userResult(result);
		} else if (key == USER.H) {
			// Saves the returned user on App first, then passes that user, not the whole reply, to
			// the view.
			UserResp r = (UserResp) result;
			App.setUser(r.getData().getUser());
			v.userResult(r.getData().getUser());
		} else if (key == USER.G) {
			UserResp r = (UserResp) result;
			App.setUser(r.getData().getUser());
			App.setOrder(r.getData().getOrder());
			v.userResult(r.getData().getUser());
		} else if (key == USER.L) {
			LoginResp r = (LoginResp) result;
			App.setUser(r.getData().getUser());
			App.setOrder(r.getData().getOrder());
			App.token = r.getData().getToken();
			v.userResult(r.getData().getOrder());
		} else if (key == USER.LOGOUT) {
			v.userResult(result);
		}else if (key == USER.ORDER) {
			UserResp r = (UserResp) result;
			App.setUser(r.getData().getUser());
			App.setOrder(r.getData().getOrder());
			// Passes the key rather than data; the user and order are already on App by this
			// point.
			v.userResult(USER.ORDER);
		}else if (key == USER.CHARGE) {
			UserResp r = (UserResp) result;
			App.setUser(r.getData().getUser());
			App.setOrder(r.getData().getOrder());
			v.userResult(USER.CHARGE);
		} else {
			v.failure(key, result);
		}
	}

	@Override
	protected void failure(Object key, Object result) {
		v.failure(key, result);
	}

	@Override
	protected void logout(Object result) {
		if(result==USER.LOGOUT) {
			v.userResult(new BaseResult());
		}else {
			v.logout(result);
		}
	}

	@Override
	protected void wait(Object result) {
		v.wait(result);
	}
}
