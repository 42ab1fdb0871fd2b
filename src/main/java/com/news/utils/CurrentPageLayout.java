package com.news.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.example.juhetoutiao.R;

/**
 * Makes the view of a news channel page, holding its pull-to-refresh list.
 */
public class CurrentPageLayout {

	public static View getLayout(Activity activity, ViewGroup container, String pageName) {
		// Not attached to container; the caller adds the returned view.
		return activity.getLayoutInflater().inflate(R.layout.page_news, container, false);
	}
}
