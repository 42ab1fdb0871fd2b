/*
 * Builds each carousel page as a center-cropped ImageView whose picture xUtils BitmapUtils loads
 * from imgUrls, and removes it when the pager drops the page; the view itself serves as the page's
 * key.
 */
package com.news.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Pager adapter for the image jokes; pages go on past the last image, which is followed by the
 * first again.
 */
public class XiaoHuaAdapter extends PagerAdapter {

	private Context context;
	private List<String> imgUrls;

	public XiaoHuaAdapter(Context context, List<String> imgUrls) {
		this.context = context;
		this.imgUrls = imgUrls;
	}

	@Override
	public int getCount() {
		// An empty list reports no pages, which also keeps the modulo in instantiateItem from
		// dividing by zero.
		return imgUrls.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Position 7 with three URLs shows imgUrls.get(1).
		new BitmapUtils(context).display(imageView, imgUrls.get(position % imgUrls.size()));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
