package com.sysavia.readygo.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sysavia.readygo.R;
import com.sysavia.readygo.obj.bean.AdsBean;

import org.kymjs.kjframe.ui.BindView;

/**
 * 广告详情：显示 "ads" 广告的链接页面
 */
public class AdsActivity extends BaseActivity {
	@BindView(id = R.id.menu_back, click = true)
	private View backBtn;
	@BindView(id = R.id.header_title)
	private TextView titleTv;
	@BindView(id = R.id.sys_webview)
	private WebView webView;

	@Override
	public void setRootView() {
		setContentView(R.layout.act_sys_web);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		AdsBean ads = (AdsBean) getIntent().getSerializableExtra("ads");
		titleTv.setText(R.string.title_ads);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(ads.getHref());
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.menu_back) {
			finish();
		}
	}
}
