/*
 * Fills a ListView with news rows built from OthersData items. The constructor turns each item
 * into a string map once. getView then reads the map at the given position, fills a newly inflated
 * row layout with its text and loads its thumbnail through xUtils BitmapUtils. The item list and
 * the map list are kept side by side, so both must have the same length.
 */
package com.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.juhetoutiao.R;
import com.lidroid.xutils.BitmapUtils;
import com.news.bean.OthersData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOthersPagerAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;
	private List<OthersData> datas;

	public MyOthersPagerAdapter(Context context, List<OthersData> datas) {
		this.context = context;
		this.datas = datas;
		// The maps are built only here, so each row shows its item as it was when the adapter was
		// constructed.
		list = getData(datas);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.content_toutiao, null);
		ImageView iv1 = (ImageView) view.findViewById(R.id.iv_news_img1);
		TextView title = (TextView) view.findViewById(R.id.tv_news_title);
		TextView author = (TextView) view.findViewById(R.id.tv_author_name);
		TextView date = (TextView) view.findViewById(R.id.tv_news_date);
		title.setText(list.get(position).get("title"));
		author.setText(list.get(position).get("author"));
		date.setText(list.get(position).get("date"));
		bitmapUtils.display(iv1, list.get(position).get("img1"));
		return view;
	}

	/**
	 * Copies each item's title, author_name, date and thumbnail_pic_s into a map under the keys
	 * getView reads. An empty list gives an empty result.
	 */
	private List<Map<String, String>> getData(List<OthersData> datas) {
		List<Map<String, String>> listMaps = new ArrayList<Map<String, String>>();
		int len = datas.size();
		Map<String, String> map = null;
		for (int i = 0; i < len; i++) {
			map = new HashMap<String, String>();
			map.put("title", datas.get(i).title);
			map.put("author", datas.get(i).author_name);
			map.put("date", datas.get(i).date);
			map.put("img1", datas.get(i).thumbnail_pic_s);
			listMaps.add(map);
		}
		return listMaps;
	}
}
