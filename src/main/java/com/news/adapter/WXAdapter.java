/*
 * Backs a ListView with one row per map in maps: each getView inflates item_weixin, copies the
 * "title" and "source" values into its two TextViews and has xUtils BitmapUtils load the row's
 * image URL from imgMap.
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

import java.util.List;
import java.util.Map;

/**
 * List adapter for the WeChat picks; rows show title, source and the article's image, which is
 * looked up by page ("json1" to "json4", 50 items each).
 */
public class WXAdapter extends BaseAdapter {

	/**
	 * getCount and getView read this list itself on every call, so its current contents decide the
	 * rows.
	 */
	public List<Map<String, String>> maps;
	private Context context;
	private Map<String, List<String>> imgMap;

	public WXAdapter(List<Map<String, String>> maps, Context context, Map<String, List<String>> imgMap) {
		this.maps = maps;
		this.context = context;
		this.imgMap = imgMap;
	}

	@Override
	public int getCount() {
		return maps.size();
	}

	@Override
	public Object getItem(int position) {
		return maps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call inflates a new row; attachToRoot is false because
		// the ListView adds the row itself.
		View view = LayoutInflater.from(context).inflate(R.layout.item_weixin, parent, false);
		((TextView) view.findViewById(R.id.tv_wx_title)).setText(maps.get(position).get("title"));
		((TextView) view.findViewById(R.id.tv_wx_source)).setText(maps.get(position).get("source"));
		// Position picks the page and the index within it: position 123 gives key "json3" and
		// index 23, so each page list needs at least position % 50 + 1 entries.
		new BitmapUtils(context).display((ImageView) view.findViewById(R.id.iv_wx_img),
				imgMap.get("json" + (position / 50 + 1)).get(position % 50));
		return view;
	}
}
