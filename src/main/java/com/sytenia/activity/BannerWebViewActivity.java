/*
 * Loads the web page whose address arrives in the launching intent, inside a swipe-back screen
 * with JavaScript turned on.
 */
package com.sytenia.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.content.MyConfig;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;

// 首页轮播图点击后显示的网页

public class BannerWebViewActivity extends SwipeBackActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_banner_webview);
		init();
	}

	private void init() {
		super.setPageTop("BannerWebViewActivity", this);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient makes links followed inside the page load in this WebView
		// instead of being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra(MyConfig.IntentLinkurl));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reports this screen to the application's activity list under its name, and
		// the key event still goes on to the parent class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().deleteActivity("BannerWebViewActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
