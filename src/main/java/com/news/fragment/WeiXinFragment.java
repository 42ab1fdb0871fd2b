package com.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.juhetoutiao.R;
import com.google.gson.Gson;
import com.news.adapter.WXAdapter;
import com.news.bean.WeiXinBean;
import com.news.juhetoutiao.NewsDetailActivity;
import com.news.ui.SpiltPageListView;
import com.news.utils.GetJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeiXinFragment extends Fragment {
	private View view;
	private SpiltPageListView mListView;
	private WXAdapter mWxAdapter;
	private SharedPreferences sp;
	private Map<String, String> json_map = new HashMap<String, String>();//存放json
	private String[] jsonArray = new String[]{"json1","json2","json3","json4"};
	private List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	private List<WeiXinBean.DataList> dataLists = new ArrayList<WeiXinBean.DataList>();//存放json的结果集
	private List<String> listUrls1 =new ArrayList<String>();//用来存放每个json各自的URL
	private List<String> listUrls2 =new ArrayList<String>();
	private List<String> listUrls3 =new ArrayList<String>();
	private List<String> listUrls4 =new ArrayList<String>();
	private List<String> totalUrls = new ArrayList<String>();//用来点击进入详情从此处获取URL
	private boolean isFirstSelectItem = true;//点击列表判断是否初次点击，若是则初始化totalUrls，若否则不再初始化，保持totalUrls不变
	private Map<String ,List<String>> mapUrls = new HashMap<String, List<String>>();//存放json和URL列表的键值对
	
	private int loadCount = 10;//每次加载10条数据
	private int defaultCount = 10;//默认显示10条数据
	private int hasDisplayed = defaultCount;//已经显示的item条数，初始为10
	private List<Map<String,String>> aData = new ArrayList<Map<String,String>>();//存放要显示在界面的数据
	private boolean isFirstTime = true;//用来判断是否还没有获取过数据
	private Map<String,List<String>> imgMap = new HashMap<String, List<String>>();//存放图片地址
	

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		sp = getActivity().getSharedPreferences("weixin", Context.MODE_PRIVATE);
		view = inflater.inflate(R.layout.weixin_fragment, container, false);
		mListView = (SpiltPageListView) view.findViewById(R.id.mListView);
		doListViews();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("onResume", "onResume");
		// A returning fragment keeps the rows its adapter showed, which load more may have moved to list.
		mWxAdapter = new WXAdapter(mWxAdapter == null ? aData : mWxAdapter.maps, getActivity(),imgMap);
			
		mListView.setAdapter(mWxAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// totalUrls is built on the first click after a page arrives, from the four URL lists
				// in json1 to json4 order, so a row's position lines up with the pages that
				// doLoadData joins in the same order.
				if(isFirstSelectItem){	//判断是否初次点进item
					totalUrls.clear();
					// A page whose response never arrived or had a nonzero error_code is absent from
					// mapUrls and adds no URLs, as doLoadData adds none of its rows.
					totalUrls.addAll(urls("json1"));//取出第一个json对应的URL列表
					totalUrls.addAll(urls("json2"));//取出第二个json对应的URL列表
					totalUrls.addAll(urls("json3"));//取出第三个json对应的URL列表
					totalUrls.addAll(urls("json4"));//取出第四个json对应的URL列表
					isFirstSelectItem =false;
				}
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				// The list view places one row ahead of the data rows, so the clicked position is
				// shifted down by one to index totalUrls.
				intent.putExtra("url", totalUrls.get(position-1));
				startActivity(intent);
			}
		});
	}
	
	private List<String> urls(String json) {
		return mapUrls.containsKey(json) ? mapUrls.get(json) : new ArrayList<String>();
	}
	
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			isFirstSelectItem = true;//页面数据变了，下次点击重建totalUrls
			switch (msg.what) {
			case 1:
				//请求无数据时取出之前保存的json
				isFirstTime = false;
				String json = (String)msg.obj;
				// A null message body means no response text was handed over, so the last json1
				// text saved in onPause is used instead.
				if(json == null){
					json = sp.getString("json1", null);
				}
				Gson gson1 = new Gson();
				WeiXinBean weiXinBean = gson1.fromJson(json, WeiXinBean.class);
				// No text at all (Gson gives null) counts as an error.
				int code = weiXinBean == null ? -1 : weiXinBean.error_code;
				dataLists.clear();
				if( code == 0){
					// Like the other pages, json1 is stored only when error_code is 0, so
					// doLoadData never parses an error reply.
					json_map.remove("json1");
					json_map.put("json1", json);
					WeiXinBean.Result result = weiXinBean.result;
					// dataLists is replaced by the parsed list here, not filled, so the earlier
					// clear() only matters when code is nonzero.
					dataLists = result.list;//存放title和source、url。。。
					int len = dataLists.size();
					List<String> imgList = new ArrayList<String>();//存放所有的图片
					listUrls1.clear();
					for(int i=0 ;i<len;i++){
						imgList.add(dataLists.get(i).firstImg);
						listUrls1.add(dataLists.get(i).url);
					}
					mapUrls.remove("json1");//先删除存放json1的listUrl列表
					mapUrls.put("json1", listUrls1);
					imgMap.remove("json1");//先删除存放json1的imageUrl列表
					imgMap.put("json1",imgList);
					aData.clear();
					// Only the first defaultCount (10) items of page one are shown after a
					// refresh, so that page must hold at least 10 items.
					for(int i=0;i<defaultCount;i++){
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", dataLists.get(i).title);//把标题存入
						map.put("source", dataLists.get(i).source);//把来源存入
						aData.add(map);
					}				
					// The adapter is pointed back at aData because doLoadData may have switched it
					// to the separate list.
					mWxAdapter.maps = aData;
					mWxAdapter.notifyDataSetChanged();
				}
				mListView.onRefreshComplete();
				break;

			case 2:
				String json2 = (String)msg.obj;
				if(json2 == null){
					// Unlike the other pages, json2 falls back to an empty string when nothing was
					// saved; Gson gives null for it, as for null.
					json2 = sp.getString("json2", "");
				}
				Gson gson2 = new Gson();
				WeiXinBean weixinBean = gson2.fromJson(json2, WeiXinBean.class);
				int code2 = weixinBean == null ? -1 : weixinBean.error_code;
				if( code2 == 0){
					WeiXinBean.Result result = weixinBean.result;
					List<WeiXinBean.DataList> dataLists2 = result.list;//存放title和source、url。。。
					int len = dataLists2.size();
					listUrls2.clear();
					List<String> imgList = new ArrayList<String>();//存放所有的图片
					for(int i=0 ;i<len;i++){
						imgList.add(dataLists2.get(i).firstImg);
						listUrls2.add(dataLists2.get(i).url);
					}
					mapUrls.remove("json2");
					mapUrls.put("json2", listUrls2);
					imgMap.remove("json2");
					imgMap.put("json2",imgList);
					// Pages are stored in json_map only when error_code is 0, so doLoadData parses
					// only texts that reported success.
					json_map.remove("json2");
					json_map.put("json2", json2);
				}
				break;
			case 3:
				String json3 = (String)msg.obj;
				if(json3 == null){
					json3 = sp.getString("json3", null);
				}
				Gson gson3 = new Gson();
				WeiXinBean weixinBean3 = gson3.fromJson(json3, WeiXinBean.class);
				int code3 = weixinBean3 == null ? -1 : weixinBean3.error_code;
				if( code3 == 0){
					WeiXinBean.Result result = weixinBean3.result;
					List<WeiXinBean.DataList> dataLists3 = result.list;//存放title和source、url。。。
					int len = dataLists3.size();
					List<String> imgList = new ArrayList<String>();//存放所有的图片
					listUrls3.clear();
					for(int i=0 ;i<len;i++){
						imgList.add(dataLists3.get(i).firstImg);
						listUrls3.add(dataLists3.get(i).url);
					}
					mapUrls.remove("json3");
					mapUrls.put("json3", listUrls3);
					imgMap.remove("json3");
					imgMap.put("json3",imgList);
					json_map.remove("json3");
					json_map.put("json3", json3);
				}
				break;
			case 4:
				String json4 = (String)msg.obj;
				if(json4 == null){
					json4 = sp.getString("json4", null);
				}
				Gson gson4 = new Gson();
				WeiXinBean weixinBean4 = gson4.fromJson(json4, WeiXinBean.class);
				int code4 = weixinBean4 == null ? -1 : weixinBean4.error_code;
				if( code4 == 0){
					
					WeiXinBean.Result result = weixinBean4.result;
					List<WeiXinBean.DataList> dataLists4 = result.list;//存放title和source、url。。。
					int len = dataLists4.size();
					List<String> imgList = new ArrayList<String>();//存放所有的图片
					listUrls4.clear();
					for(int i=0 ;i<len;i++){
						imgList.add(dataLists4.get(i).firstImg);
						listUrls4.add(dataLists4.get(i).url);
					}
					mapUrls.remove("json4");
					mapUrls.put("json4", listUrls4);
					imgMap.remove("json4");
					imgMap.put("json4",imgList);
					json_map.remove("json4");
					json_map.put("json4", json4);
				}
				break;

			default:
				break;
			}
		};
	};


	private void loadData(int which){
		switch (which) {
		case 0:
			// A refresh resets the shown count to the 10 rows the json1 handler fills, and then
			// asks for pages 1 to 4 with 50 items each.
			hasDisplayed = defaultCount ;//刷新，重新计算已显示条数
				for(int i = 1; i<5 ;i++){
					// The last argument is used as the message what value, so page i is handled by
					// case i in handler.
					GetJsonUtil.getJuheJson(getActivity(), 147, "http://v.juhe.cn/weixin/query", "post", i, 50, handler,i);
				}
			break;
		case 1:
			//还没有获取过数据时提示先刷新
			if(isFirstTime){
				Toast.makeText(getActivity(), "没有数据，请刷新获取数据", Toast.LENGTH_SHORT).show();
				mListView.onLoadMoreComplete();

				break;
			}
			//正常操作
			
			if(hasDisplayed<50){
				doLoadData(hasDisplayed, 1);
			}else if(hasDisplayed<100&&hasDisplayed>=50){
				doLoadData(hasDisplayed, 2);
			}else if(hasDisplayed<150&&hasDisplayed>=100){
				doLoadData(hasDisplayed, 3);
			}else if(hasDisplayed<150&&hasDisplayed>=200){

			}else{
				doLoadData(hasDisplayed, 4);
			}
			break;
		default:
			break;
		}
		//休息500ms
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从前whichJson个json中取出数据，显示到已显示条数再加loadCount条
	 */
	private void doLoadData(int displayed,int whichJson) {
		//如果已经显示的条数小于200，那么可以加载更多
		if(hasDisplayed<200){
			Gson gson = new Gson();
			dataLists.clear();
			// Pages are joined in jsonArray order, matching the order totalUrls uses for click
			// positions; a page not yet arrived or failed is absent from json_map and skipped.
			for(int i=0 ;i<whichJson ;i++){
				if(json_map.containsKey(jsonArray[i])){
					dataLists.addAll(gson.fromJson(json_map.get(jsonArray[i]), WeiXinBean.class).result.list);
				}
			}
			list.clear();
			// The list is rebuilt from row 0 each time. For example, with 40 shown it builds 50
			// rows and then sets hasDisplayed to 50. It stops early when the pages hold fewer rows.
			for(int i=0;i<displayed+loadCount && i<dataLists.size();i++){
				Map<String, String> map = new HashMap<String, String>();
				map.put("title", dataLists.get(i).title);
				map.put("source", dataLists.get(i).source);
				list.add(map);
			}
			mWxAdapter.maps = list;
			mWxAdapter.notifyDataSetChanged();
			mListView.onLoadMoreComplete();
			hasDisplayed +=loadCount;
		}else{
			Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
			mListView.onLoadMoreComplete();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The four page texts are written on every pause so the handler can fall back to them when
		// a later response has no body. A key not yet in json_map is written as null.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("json1", json_map.get("json1"));
		editor.putString("json2", json_map.get("json2"));
		editor.putString("json3", json_map.get("json3"));
		editor.putString("json4", json_map.get("json4"));
		editor.commit();
	}
	
	private void doListViews(){
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		mListView.setMoveToFirstItemAfterRefresh(false);
		// Refresh and load-more both go through loadData, where 0 means refresh and 1 means load
		// more.
		mListView.setDoRefreshOnUIChanged(true);
		//listView的下拉刷新
		mListView.setOnRefreshListener(new SpiltPageListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
				loadData(0);
            }
        });
		//上拉加载
		mListView.setOnLoadListener(new SpiltPageListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadData(1);
			}
		});
	}
}
