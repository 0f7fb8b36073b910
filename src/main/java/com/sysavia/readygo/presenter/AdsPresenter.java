/*
 * Loads ads. getAds posts to the ads URL with one empty "alt" parameter and AdsResp as the answer
 * type; BasePresenter sorts the answer by code, and each outcome is handed straight to the view.
 */
package com.sysavia.readygo.presenter;

import com.sysavia.readygo.obj.resp.AdsResp;
import com.sysavia.readygo.uiinterface.AdsIview;

import org.kymjs.kjframe.http.HttpParams;

public class AdsPresenter extends BasePresenter {
	public enum ADS {
		GET
	}

	private AdsIview v;

	public AdsPresenter(AdsIview v) {
		this.v = v;
	}

	public void getAds() {
		HttpParams params = new HttpParams();
		params.put("alt", "");
		super.post(ADS.GET, params, "https://www.rental.example/appV2/ads.html", AdsResp.class);
	}

	@Override
	protected void done(Object key, Object result) {
		// key is not checked because GET is the only request this presenter sends.
		AdsResp r = (AdsResp) result;
		v.adsResult(r.getData());
	}

	@Override
	protected void failure(Object key, Object result) {
		v.failure(key, result);
	}

	@Override
	protected void logout(Object result) {
		v.logout(result);
	}

	@Override
	protected void wait(Object result) {
		v.wait(result);
	}
}
