// Stand-in for xUtils' BitmapUtils (not served by any registry): hands the loading to Picasso.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class BitmapUtils {

	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	public void display(ImageView imageView, String url) {
		Picasso.with(context).load(url).into(imageView);
	}
}
