/*
 * Shows the current day's calendar details. Each onStart formats today's date without leading
 * zeros and requests the Juhe calendar endpoint through GetJsonUtil. The reply reaches the handler
 * as a message; the handler parses it with Gson into CurrentDayBean and writes the fields into the
 * text views found in onCreateView. The views must exist before the handler runs, and they do,
 * because onCreateView runs before onStart.
 */
package com.news.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.juhetoutiao.R;
import com.google.gson.Gson;
import com.news.bean.CurrentDayBean;
import com.news.utils.GetJsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CurrentDayFragment extends Fragment{
	
	private TextView tv_avoid;
	private TextView tv_suit;
	private TextView tv_lunar;
	private TextView tv_lunar_year;
	private TextView tv_shengxiao;
	private TextView tv_date;
	private TextView tv_week;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String mydate1 = null;
		String mydate2 = null;		
		// The indices assume a four-digit year: index 5 is the first digit of the month and index
		// 8 the first digit of the day. For month 03 and day 05, the parts become "YYYY-3-" and
		// "5", joined as "YYYY-3-5". Month 11 and day 15 stay as "YYYY-11-15".
		String mydate = dateFormat.format(date);
		
		// strip leading zeros from month and day
		if ( mydate.charAt(5) == '0' ) {
			mydate1 = mydate.substring(0, 5) + mydate.substring(6, 8);
		} else {
			mydate1 = mydate.substring(0, 8);
		}
		
		if ( mydate.charAt(8) == '0' ) {
			mydate2 = mydate.substring(9, mydate.length());
		} else {
			mydate2 = mydate.substring(8, mydate.length());
		}		
		mydate = mydate1 + mydate2;
		Log.e("mydate",mydate);
		
		updateUIOntime(mydate);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.currentday_fragment, container, false);
		tv_avoid = (TextView) view.findViewById(R.id.tv_avoid);
		tv_suit = (TextView) view.findViewById(R.id.tv_suit);
		tv_lunar = (TextView) view.findViewById(R.id.tv_lunar);
		tv_lunar_year = (TextView) view.findViewById(R.id.tv_lunar_year);
		tv_shengxiao = (TextView) view.findViewById(R.id.tv_shengxiao);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_week = (TextView) view.findViewById(R.id.tv_week);
		return view;
	}
	
	/**
	 * Expects arg1 of 1 with the JSON string in obj for success, and arg1 of 2 for failure; other
	 * values are ignored. Because it is created as a field, it is bound to the thread that
	 * constructs the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if ( msg.arg1 == 1 ) {
				Gson gson = new Gson();
				String json =(String) msg.obj;
				CurrentDayBean currentDayBean = gson.fromJson(json, CurrentDayBean.class);
				// An error reply has no result, and is reported like a failed request.
				CurrentDayBean.Result result = currentDayBean.result;
				if ( result == null ) {
					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
					return;
				}
				CurrentDayBean.Data data = result.data;
				tv_suit.setText(data.suit+"");
				tv_avoid.setText(data.avoid+"");
				tv_lunar.setText(data.lunar+"");
				tv_lunar_year.setText(data.lunarYear+"");
				tv_shengxiao.setText(data.animalsYear+"");
				tv_date.setText(data.date);
				tv_week.setText(data.weekday);
			} else if ( msg.arg1 == 2 ) {
				
				Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
			}
		};
	};

	public void updateUIOntime(String date) {
		// Called from onStart every time, so each return to the fragment sends a new request and
		// refreshes the views.
		GetJsonUtil.getJuheJson(getActivity(), 177, "http://japi.juhe.cn/calendar/day?date="+date+"&key=YOUR_JUHE_KEY", "post", handler);
	}
}
