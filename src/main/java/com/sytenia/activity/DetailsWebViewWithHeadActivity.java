/*
 * Shows a detail page built entirely from intent extras. The title, date and read count go into
 * text views, a header picture is loaded through SetImageUtils, and an HTML body is rendered in a
 * WebView below them. The caller must fill each extra, as the success-case list does when a row is
 * tapped.
 */
package com.sytenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldadex.swipeback.SwipeBackActivity;
import com.sytenia.content.MyConfig;
import com.sytenia.picture.SetImageUtils;
import com.sytenia.yim.MyApplication;
import com.sytenia.yim.R;

// 详情：标题、日期、阅读数、图片，下方WebView显示HTML正文

public class DetailsWebViewWithHeadActivity extends SwipeBackActivity {
	private TextView tv_title, tv_date, tv_hits;
	private ImageView iv_pic;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details_webview_with_head);
		init();
	}

	private void init() {
		super.setPageTop("DetailsWebViewWithHeadActivity", this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_hits = (TextView) findViewById(R.id.tv_hits);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		webView = (WebView) findViewById(R.id.webView);

		// Every value is read from extras keyed by MyConfig constants; a missing text extra gives
		// setText a null, which a TextView shows as empty.
		Intent intent = getIntent();
		tv_title.setText(intent.getStringExtra(MyConfig.IntentTitle));
		tv_date.setText(intent.getStringExtra(MyConfig.IntentDateStr));
		tv_hits.setText(intent.getStringExtra(MyConfig.IntentReadCounts));
		SetImageUtils.setImage(intent.getStringExtra(MyConfig.IntentUrlPic), iv_pic, this);
		// The body is HTML text rather than an address, so loadDataWithBaseURL renders it
		// directly; with a null base URL, relative links in the body have no page to resolve
		// against.
		webView.loadDataWithBaseURL(null, intent.getStringExtra(MyConfig.IntentHtmlBody), "text/html", "utf-8", null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyApplication.getInstance().deleteActivity("DetailsWebViewWithHeadActivity", this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
