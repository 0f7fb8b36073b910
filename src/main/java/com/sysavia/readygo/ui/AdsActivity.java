/*
 * Shows an ad in the web page screen by writing its title and link into the intent extras that the
 * parent screen reads later.
 */
package com.sysavia.readygo.ui;

import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.AdsBean;

/**
 * 广告详情：以网页显示 "ads" 广告的链接
 */
public class AdsActivity extends WebViewActivity {
	@Override
	public void initData() {
		super.initData();
		AdsBean ads = (AdsBean) getIntent().getSerializableExtra("ads");
		getIntent().putExtra("title", getString(R.string.title_ads)).putExtra("url", ads.getHref());
	}
}
