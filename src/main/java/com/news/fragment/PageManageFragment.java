/*
 * Shows one named page in a pull-to-refresh list and keeps that page's last reply in its own
 * SharedPreferences file. The page name travels in the arguments. onAttach reads it, onCreateView
 * builds the matching layout, and onResume either starts a GetDataTask or hands the cached JSON to
 * ModifyFragmentUI.modify. When the task reports success through the handler, the JSON is stored
 * and handed on in the same way. urlList is passed to ModifyFragmentUI.modify, and onItemClick
 * reads it to open NewsDetailActivity.
 */
package com.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.juhetoutiao.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.SoundPullEventListener;
import com.news.juhetoutiao.HomeActivity;
import com.news.juhetoutiao.NewsDetailActivity;
import com.news.utils.CurrentPageLayout;
import com.news.utils.GetDataTask;
import com.news.utils.ModifyFragmentUI;

import java.util.ArrayList;
import java.util.List;

public final class PageManageFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	private PullToRefreshListView mPullRefreshListView;
	private Context mContext;

	private String currentPageName = null;
	private SharedPreferences musicSwitch;
	private View layout;
	private SharedPreferences storeJsonSp;
	private GetDataTask dataTask;
	private List<String> urlList = new ArrayList<String>();
	private int oldPosition = 0;

	/**
	 * The page name is kept in the arguments, so a fragment the system recreates reads it again in
	 * onAttach.
	 */
	public static PageManageFragment newInstance(String pageName) {
		PageManageFragment fragment = new PageManageFragment();
		Bundle args = new Bundle();
		args.putString("pageName", pageName);
		fragment.setArguments(args);
		return fragment;
	}
	
    @Override  
    public void onAttach(Activity activity) {  
        super.onAttach(activity);  
        currentPageName = getArguments().getString("pageName");
        // Because of this cast, the host must be a HomeActivity; attaching to any other host
        // throws a ClassCastException.
        mContext = (HomeActivity)activity;
        // This file is shared by all pages. Its isOpen flag, which is true when absent, decides
        // whether pull sounds play.
        musicSwitch = getActivity().getSharedPreferences("MusicSound", Context.MODE_PRIVATE);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = CurrentPageLayout
				.getLayout(getActivity(), container, currentPageName);
		mPullRefreshListView = (PullToRefreshListView) layout
				.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(this);
		return layout;
	}
	
	@Override  
	public void onResume() {
		super.onResume();
		SoundPullEventListener<ListView> soundListener = new SoundPullEventListener<ListView>(getActivity());
		soundListener.addSoundEvent(PullToRefreshBase.State.PULL_TO_REFRESH, R.raw.pull_event);
		soundListener.addSoundEvent(PullToRefreshBase.State.RESET, R.raw.reset_sound);
		soundListener.addSoundEvent(PullToRefreshBase.State.REFRESHING, R.raw.refreshing_sound);
		if (musicSwitch.getBoolean("isOpen", true)) {
			mPullRefreshListView.setOnPullEventListener(soundListener);
		}
		// Each page has its own preferences file, which stores the refreshed flag under the page
		// name as key and the last reply under JSON.
		storeJsonSp = getActivity().getSharedPreferences(currentPageName, Context.MODE_PRIVATE);
		boolean hasRefreshed = storeJsonSp.getBoolean(currentPageName, false);
		//判断当前页面是否刷新过
		if ( hasRefreshed == false ) {
			// dataTask is kept so the handler can read its results. A later refresh replaces it,
			// and the handler then reads from the newest task.
			dataTask = (GetDataTask) new GetDataTask(currentPageName,mContext, handler).execute();
		} 
		else 
		{ 
			String lastJson = storeJsonSp.getString("JSON", null);
			// The handler writes the refreshed flag and the JSON together, so a set flag means
			// cached JSON exists.
			ModifyFragmentUI.modify(mContext, lastJson,currentPageName, mPullRefreshListView,urlList);
		}
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity()
								.getApplicationContext(), System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Each time a refresh starts, the label shows the current date and time in
						// abbreviated form.
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								"上次刷新时间" + label);
						dataTask = (GetDataTask) new GetDataTask(
								currentPageName,
								mContext,
								handler).execute();
					}
				});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			// 滚动到底端的监听
					@Override
					public void onLastItemVisible() {
						Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
	
	@Override  
	public void onPause() {  
	    super.onPause();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one higher than urlList indices: tapping position 1 opens urlList
		// entry 0. The saved index is removed again when the handler clears this file on the next
		// successful load.
		oldPosition = position - 1;
		storeJsonSp.edit().putInt("oldPosition", oldPosition).commit();
		String url = urlList.get(position -1);
		Intent intent = new Intent(mContext,NewsDetailActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				String json = dataTask.getJsonResults();
				SharedPreferences.Editor editor = storeJsonSp.edit();
				// Clearing first drops earlier keys such as oldPosition, so the file holds only
				// the refreshed flag and the new JSON.
				editor.clear();
				editor.putBoolean(currentPageName, true);
				editor.putString("JSON", json);
				editor.commit();
				ModifyFragmentUI.modify(mContext, json,
						currentPageName, mPullRefreshListView,urlList);
			}
		};
	};
}
