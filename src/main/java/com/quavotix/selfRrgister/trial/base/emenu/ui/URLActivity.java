/*
 * Opens the address in the Action extra in a WebView with JavaScript on, keeping followed links
 * inside it. The back key steps back through page history before it closes the screen.
 */
package com.quavotix.selfRrgister.trial.base.emenu.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavotix.order.base.BaseActivity;

/**
 * 网页：显示 extra "Action" 中的地址（封面的公司网站按钮）。
 */
public class URLActivity extends BaseActivity {

	private WebView webUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.url);
		webUrl = (WebView) findViewById(R.id.webUrl);
		webUrl.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webUrl.setWebViewClient(new WebViewClient());
		webUrl.loadUrl(getIntent().getStringExtra("Action"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webUrl.canGoBack()) {
			webUrl.goBack();
			return true;
		}
		// On the first page, back falls through to the default handling, which closes the
		// activity.
		return super.onKeyDown(keyCode, event);
	}
}
