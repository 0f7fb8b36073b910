/*
 * Shows a page in an embedded WebView, with the title and address taken from the intent's "title"
 * and "url" extras.
 */
package com.sysavia.readygo.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sysavia.readygo.R;

import org.kymjs.kjframe.ui.BindView;

/**
 * 网页：显示 "title" 与 "url" 给出的页面
 */
public class WebViewActivity extends BaseActivity {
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
		// JavaScript is enabled, and the plain WebViewClient keeps followed links inside this view
		// instead of handing them to a browser. The extras are read here in initWidget, so
		// subclasses can still set them in initData.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		titleTv.setText(getIntent().getStringExtra("title"));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == R.id.menu_back) {
			finish();
		}
	}
}
