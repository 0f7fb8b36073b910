/*
 * Shared request path for presenters. post adds the session cookie and an Accept-Language header,
 * sends through the shared KJHttp, then routes the parsed answer to done, logout or failure by its
 * code; transport errors go through networkFailure instead. The tag passed to post comes back in
 * each callback, so a subclass can tell its requests apart.
 */
package com.sysavia.readygo.presenter;

import com.sysavia.readygo.App;
import com.sysavia.readygo.Conf;
import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.resp.BaseResp;
import com.sysavia.readygo.util.Helper;
import com.sysavia.readygo.util.ThemeUtil;
import com.sysavia.readygo.util.TranslateHelper;

import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 所有接口请求的公共处理：code 0 -> done，103 (会话过期) -> logout(tag)，其它 -> failure
 */
public abstract class BasePresenter {

	protected void post(final Object tag, HttpParams params, String url, final Class<?> respClass) {
		params.putHeaders("Cookie", App.getCookie());
		// Only Chinese and English set a language header; any other value sends none.
		if (App.getLanguage() == ThemeUtil.Language.Chinese) {
			params.putHeaders("Accept-Language", "zh-CN,cn");
		} else if (App.getLanguage() == ThemeUtil.Language.English) {
			params.putHeaders("Accept-Language", "en-US,us");
		}
		App.http().post(url, params, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				super.onSuccess(headers, t);
				// Only the part before the first ";" is kept: "SID=ab; Path=/" is stored as
				// "SID=ab" and sent by the next post.
				String cookie = headers.get("Set-Cookie");
				if (cookie != null) {
					App.setCookie(cookie.split(";")[0]);
				}
				if (t.length == 0) {
					failure(tag, Conf.NET.NODATA);
					return;
				}
				BaseResp r = (BaseResp) Helper.getEntity(t, respClass);
				if (r == null) {
					failure(tag, Conf.NET.NODATA);
				} else if (r.getCode() == 0) {
					done(tag, r);
				} else if (r.getCode() == 103) {
					logout(tag);
				} else {
					// The server message is toasted here, and failure still receives the whole
					// answer.
					if (!StringUtils.isEmpty(r.getMessage())) {
						ViewInject.toast(r.getMessage());
					}
					failure(tag, r);
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				networkFailure(tag);
			}
		});
	}

	/** 网络不通：code 127 加网络提示交给 failure */
	protected void networkFailure(Object tag) {
		BaseResp r = new BaseResp();
		r.setCode(127);
		r.setMessage(TranslateHelper.getString(R.string.current_network_state));
		failure(tag, r);
	}

	protected abstract void done(Object tag, Object body);

	protected abstract void failure(Object tag, Object body);

	protected abstract void logout(Object body);

	protected abstract void wait(Object body);
}
