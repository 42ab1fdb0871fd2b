/*
 * Shows a captioned image carousel above a pull-to-refresh list of joke texts, both filled by two
 * JuheData requests started in onStart. Each request callback posts a Message to one Handler,
 * tagged in arg2 (1 for images, 2 for texts), and the handler parses the JSON with Gson, refills
 * imgUrls and titles or lists in place, and notifies the matching adapter. The carousel moves
 * through delayed messages with what 1: each page selection queues the next step two seconds
 * later. onStop and dragging remove those steps. currentItem, dots and isCarouselReady are shared
 * between the handler and the page listener.
 */
package com.news.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.juhetoutiao.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.news.adapter.XiaoHuaAdapter;
import com.news.bean.GifBean;
import com.news.bean.XiaoHuaBean;
import com.thinkland.sdk.android.DataCallBack;
import com.thinkland.sdk.android.JuheData;
import com.thinkland.sdk.android.Parameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaoHuaFragment extends Fragment {
	private View view;
	private XiaoHuaAdapter mAdapter;
	private PullToRefreshListView mListView;
	private ViewPager vp;
	/**
	 * Both requests send these same parameters; the ip entry is added in onCreateView.
	 */
	private Parameters parameters = new Parameters();
	private List<String> imgUrls = new ArrayList<String>();
	private List<String> titles = new ArrayList<String>();
	private TextView title;
	private List<View> dots;//轮播图下方的指示点
	/**
	 * Turns true once the first image result has created the pager adapter; it gates page handling
	 * and the restart in onStart.
	 */
	private boolean isCarouselReady = false;
	/**
	 * currentItem indexes both titles and dots; oldposition keeps the previous index so its dot
	 * can be reset.
	 */
	private int currentItem =0;//当前页面item
	private int oldposition = 0;//上次页面item
	private SimpleAdapter simpleAdapter ;
	private List<Map<String,String>> lists = new ArrayList<>();//存放笑话列表的数据
	private boolean isPull =false;

	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		parameters.add("ip", "www.juhe.cn");
		view = inflater.inflate(R.layout.xiaohua_fragment,container,false);
		vp = (ViewPager) view.findViewById(R.id.pager);
		title =(TextView) view.findViewById(R.id.tv_main);

		mListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		//把点set到一个列表里好设置颜色
		dots =new ArrayList<>();
		dots.add(view.findViewById(R.id.r_main_1));
		dots.add(view.findViewById(R.id.r_main_2));
		dots.add(view.findViewById(R.id.r_main_3));
		dots.add(view.findViewById(R.id.r_main_4));
		dots.add(view.findViewById(R.id.r_main_5));
		dots.add(view.findViewById(R.id.r_main_6));
		dots.add(view.findViewById(R.id.r_main_7));
		dots.add(view.findViewById(R.id.r_main_8));
		dots.add(view.findViewById(R.id.r_main_9));
		dots.add(view.findViewById(R.id.r_main_10));
		dots.add(view.findViewById(R.id.r_main_11));
		dots.add(view.findViewById(R.id.r_main_12));
		dots.add(view.findViewById(R.id.r_main_13));
		dots.add(view.findViewById(R.id.r_main_14));
		dots.add(view.findViewById(R.id.r_main_15));
		dots.add(view.findViewById(R.id.r_main_16));
		dots.add(view.findViewById(R.id.r_main_17));
		dots.add(view.findViewById(R.id.r_main_18));
		dots.add(view.findViewById(R.id.r_main_19));
		dots.add(view.findViewById(R.id.r_main_20));
		title.setTextColor(Color.WHITE);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Both lists are requested again every time the fragment starts, so a returning fragment
		// refreshes them.
		getGifJson();
		getXiaoHuaJson();
		// The carousel stopped in onStop goes on; a new image result restarts it once more.
		if(isCarouselReady){
			handler.sendEmptyMessageDelayed(1, 2000);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops queued steps so the pager does not advance while stopped.
		handler.removeMessages(1);//停止循环滚动
	}

	@Override
	public void onResume() {
		super.onResume();
			// The adapter wraps lists itself, so the handler's in-place refill plus
			// notifyDataSetChanged shows the new jokes.
			simpleAdapter = new SimpleAdapter(getActivity(),lists,R.layout.item_xiaohua,
					new String[]{"content","date"},new int[]{R.id.tv_content,R.id.tv_update_date});
			mListView.setAdapter(simpleAdapter);

		//监听viewpager的滑动状态
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// isCarouselReady is set only after the first image result creates the pager
				// adapter, so titles is filled before it is indexed.
				if(isCarouselReady){
					// Maps the pager position onto a caption, for example position 23 with 20
					// titles gives item 3.
					int item = position % titles.size();
					title.setText(titles.get(item));
					oldposition = currentItem;
					currentItem = item;
					// The old dot is reset before the new one is focused, so when both are the
					// same item it stays focused.
					dots.get(oldposition).setBackgroundResource(R.drawable.dot_normal);
					dots.get(item).setBackgroundResource(R.drawable.dot_focused);
					// Every selection, including one made by the loop's own step, queues the next
					// step, which keeps the loop going.
					handler.sendEmptyMessageDelayed(1, 2000);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {
				// Dragging cancels the queued step so the pager does not jump under the finger;
				// the loop resumes from onPageSelected once a page is chosen.
				if(state == ViewPager.SCROLL_STATE_DRAGGING){//滑动
					handler.removeMessages(1);
					vp.setTag(true);
				}else if(state == ViewPager.SCROLL_STATE_SETTLING){//释放
					Boolean isDrag = (Boolean)vp.getTag();
					if(isDrag != null && isDrag) {
						vp.setTag(false);
					}
				}
			}
		});

		//监听listView的刷新
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				isPull =true;
				getXiaoHuaJson();
			}
		});
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages from the callbacks carry arg2, while the delayed step messages have arg2 0
			// and skip both branches.
			if (msg.arg2 == 1) {//图片接口返回
				GifBean bean = msg.obj == null ? null : new Gson().fromJson((String)msg.obj, GifBean.class);
				// An error reply, with no result or no images, is reported like a failed request.
				if(bean != null && bean.result != null && !bean.result.data.isEmpty()){
					List<GifBean.Data> gif_results = bean.result.data;
					int len = gif_results.size();
					imgUrls.clear();
					titles.clear();
					for(int i=0 ;i<len;i++){
						imgUrls.add(gif_results.get(i).url);
						titles.add(gif_results.get(i).content);
					}
					// A new image set always restarts at item 0, so the previously focused dot is
					// cleared first.
					dots.get(currentItem).setBackgroundResource(R.drawable.dot_normal);
					currentItem =0;
					dots.get(currentItem).setBackgroundResource(R.drawable.dot_focused);
					// The first result creates the adapter on imgUrls itself; later results refill
					// that same list and only notify.
					if(mAdapter==null){
						mAdapter = new XiaoHuaAdapter(getActivity(), imgUrls);
						vp.setAdapter(mAdapter);
						isCarouselReady =true;
					}else{
						mAdapter.notifyDataSetChanged();
					}
					title.setText(titles.get(currentItem));
					vp.setCurrentItem(currentItem);
					// Steps already queued, by a running loop or by the selection above, are
					// dropped so only one loop runs.
					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 2000);//开启循环滚动
				}else{
					Toast.makeText(getActivity(),"网络错误",Toast.LENGTH_SHORT).show();
				}
			}else if(msg.arg2 == 2){
				String json = (String) msg.obj;
				XiaoHuaBean xiaoHuaBean = json == null ? null : new Gson().fromJson(json, XiaoHuaBean.class);
				// An error reply has no result and, like a failed request, leaves the list as it was.
				if(xiaoHuaBean != null && xiaoHuaBean.result != null){
					List<XiaoHuaBean.Data> results = xiaoHuaBean.result.data;
					int len = results.size();
					lists.clear();
					for (int i = 0; i<len; i++) {
						Map<String,String> map =new HashMap<>();
						map.put("content",results.get(i).content);
						map.put("date",results.get(i).updatetime);
						lists.add(map);
					}
				}
				// These run on failure too, so the pull indicator always stops.
				simpleAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
			// Messages from Message.obtain here have what 0, so only the delayed steps advance the
			// pager.
			if(msg.what == 1){
				vp .setCurrentItem(vp.getCurrentItem() + 1);
			}
		};
	};
	
	/**
	 * Requests the joke texts; both callbacks only post to the handler, so parsing and view
	 * updates happen in handleMessage.
	 */
	private void getXiaoHuaJson() {
		JuheData.executeWithAPI(getActivity(), 95, "http://japi.juhe.cn/joke/content/text.from?key=YOUR_JUHE_KEY&page=1&pagesize=20", "post",
				parameters, new DataCallBack() {

					@Override
					public void onSuccess(int statusCode, String responseString) {
						Message message = Message.obtain();
						// arg2 2 routes this reply to the text branch.
						message.arg2 = 2;
						message.obj = responseString;
						handler.sendMessage(message);
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String responseString, Throwable throwable) {
						Message message = Message.obtain();
						message.arg2 = 2;
						// A null obj marks failure; the handler then leaves lists unchanged.
						message.obj = null;
						handler.sendMessage(message);
					}
		});
	}
	
	/**
	 * Requests the captioned images; replies go to the handler with arg2 1, with a null obj on
	 * failure, which the handler reports as a network error.
	 */
	private void getGifJson() {
		JuheData.executeWithAPI(getActivity(), 95, "http://japi.juhe.cn/joke/img/text.from?key=YOUR_JUHE_KEY&page=1&pagesize=20", "post",
				parameters, new DataCallBack() {

					@Override
					public void onSuccess(int statusCode, String responseString) {
						Message message = Message.obtain();
						message.arg2 = 1;
						message.obj = responseString;
						handler.sendMessage(message);
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(int statusCode, String responseString, Throwable throwable) {
						Message message = Message.obtain();
						message.arg2 = 1;
						message.obj = null;
						handler.sendMessage(message);
					}
		});
	}
}
