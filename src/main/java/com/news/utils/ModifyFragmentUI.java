/*
 * Parses a channel's JSON with Gson, collects each item's url into urlList in the order the new
 * adapter shows its rows, installs that adapter and ends the pull refresh.
 */
package com.news.utils;

import android.content.Context;

import com.example.juhetoutiao.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.news.adapter.MyOthersPagerAdapter;
import com.news.adapter.TopNewsAdapter;
import com.news.bean.OthersBean;
import com.news.bean.OthersData;
import com.news.bean.TopData;

import java.util.List;

/**
 * Fills a channel's list from the news JSON and refills urlList in row order.
 */
public class ModifyFragmentUI {

	public static void modify(Context context, String json, String pageName,
			PullToRefreshListView listView, List<String> urlList) {
		Gson gson = new Gson();
		// Clearing first keeps urlList index i matching row i when a refresh brings fewer items.
		urlList.clear();
		// The first channel is the top one, shown by TopNewsAdapter.
		if (pageName.equals(context.getResources().getStringArray(R.array.channel_names)[0])) {
			// The top channel's items sit at result.data and are read straight into TopData,
			// without OthersBean.
			JsonElement data = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("result").get("data");
			List<TopData> datas = gson.fromJson(data, new TypeToken<List<TopData>>() {}.getType());
			for (TopData item : datas) {
				urlList.add(item.url);
			}
			listView.setAdapter(new TopNewsAdapter(context, datas));
		} else {
			List<OthersData> datas = gson.fromJson(json, OthersBean.class).result.data;
			for (OthersData item : datas) {
				urlList.add(item.url);
			}
			listView.setAdapter(new MyOthersPagerAdapter(context, datas));
		}
		// Runs after every parse, so the refresh indicator stops for the first load as well as for
		// pulls.
		listView.onRefreshComplete();
	}
}
