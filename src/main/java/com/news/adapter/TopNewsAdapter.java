/*
 * Fills a ListView with top-news rows built from TopData items. The constructor turns each item
 * into a string map once. On each call, getView inflates a row layout, sets the title, author and
 * date from the map at that position, and loads the first thumbnail through xUtils BitmapUtils.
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
import com.news.bean.TopData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopNewsAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;
	private List<TopData> datas;
	
	public TopNewsAdapter(Context context,List<TopData> datas) {
		this.context = context;
		this.datas = datas;
		// The maps are built once here. getCount reads datas while getView reads list, so the two
		// must hold one entry per item.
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
		View view = LayoutInflater.from(context).inflate(R.layout.content_toutiao, null);
		ImageView iv1 = (ImageView) view.findViewById(R.id.iv_news_img1);		
		TextView title = (TextView) view.findViewById(R.id.tv_news_title);
		TextView author = (TextView) view.findViewById(R.id.tv_author_name);
		TextView date = (TextView) view.findViewById(R.id.tv_news_date);
		
		title.setText(list.get(position).get("title"));
		author.setText(list.get(position).get("author"));
		date.setText(list.get(position).get("date"));
		// Only img1 is shown here, so the img2 and img3 entries built in getData go unread by this
		// method.
		bitmapUtils.display(iv1, list.get(position).get("img1"));
		return view;
	}

	/**
	 * Each map also stores the second and third thumbnail URLs under img2 and img3. An empty list
	 * gives an empty result.
	 */
	private List<Map<String, String>> getData(List<TopData> datas) {
		List<Map<String, String>> listMaps = new ArrayList<Map<String, String>>();
		int len = datas.size();
		Map<String, String> map = null;
		for (int i = 0; i < len; i++) {
			map = new HashMap<String, String>();
			map.put("title", datas.get(i).title);
			map.put("author", datas.get(i).author_name);
			map.put("date", datas.get(i).date);
			map.put("img1", datas.get(i).thumbnail_pic_s);
			map.put("img2", datas.get(i).thumbnail_pic_s02);
			map.put("img3", datas.get(i).thumbnail_pic_s03);
			listMaps.add(map);
		}
		return listMaps;
	}
}
