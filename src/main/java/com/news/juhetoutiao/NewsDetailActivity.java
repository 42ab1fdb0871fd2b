package com.news.juhetoutiao;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the article whose address comes in the "url" extra.
 */
public class NewsDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		// The WebView is the whole content view and loads the "url" extra as given.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
