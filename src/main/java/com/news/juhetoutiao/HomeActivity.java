/*
 * Sets up the home layout, then switches between the channel ViewPager and the fl_container frame:
 * the four bottom buttons share onClick, which either puts a new fragment into the frame or brings
 * the pager back. The "isOpen" flag in the "MusicSound" preferences backs a checkable menu item
 * that flips it.
 */
package com.news.juhetoutiao;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.example.juhetoutiao.R;
import com.news.adapter.MyTopPageAdapter;
import com.news.fragment.CurrentDayFragment;
import com.news.fragment.WeiXinFragment;
import com.news.fragment.XiaoHuaFragment;

import java.util.Arrays;

/**
 * Start screen: the news channels in a ViewPager, and a bottom row of buttons that switches to
 * the WeChat picks, the jokes or the almanac. The options menu turns the pull sounds on and off.
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager mViewPager;
	private View mContainer;
	private SharedPreferences musicSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		musicSwitch = getSharedPreferences("MusicSound", MODE_PRIVATE);
		mViewPager = (ViewPager) findViewById(R.id.vp_news);
		mContainer = findViewById(R.id.fl_container);
		// Page titles come from channel_names; GetDataTask finds each channel's API type at the
		// same index in channel_types, so both arrays must stay in step.
		mViewPager.setAdapter(new MyTopPageAdapter(getSupportFragmentManager(),
				Arrays.asList(getResources().getStringArray(R.array.channel_names))));
		findViewById(R.id.btn_news).setOnClickListener(this);
		findViewById(R.id.btn_weixin).setOnClickListener(this);
		findViewById(R.id.btn_xiaohua).setOnClickListener(this);
		findViewById(R.id.btn_currentday).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Fragment fragment;
		switch (v.getId()) {
		case R.id.btn_weixin:
			// Each tap builds a new fragment, so returning to a screen starts it fresh.
			fragment = new WeiXinFragment();
			break;
		case R.id.btn_xiaohua:
			fragment = new XiaoHuaFragment();
			break;
		case R.id.btn_currentday:
			fragment = new CurrentDayFragment();
			break;
		// btn_news lands here; the fragment in the frame is only hidden, not removed.
		default:
			mContainer.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
			return;
		}
		mViewPager.setVisibility(View.GONE);
		mContainer.setVisibility(View.VISIBLE);
		// commit() only schedules the replace, so the fragment's views exist once the main looper
		// has run it.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.sound).setCheckable(true).setChecked(musicSwitch.getBoolean("isOpen", true));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Flips the stored value rather than the item's state: stored true, or nothing stored,
		// writes false; commit() writes synchronously, so an activity created next reads the new
		// value.
		boolean isOpen = !musicSwitch.getBoolean("isOpen", true);
		item.setChecked(isOpen);
		musicSwitch.edit().putBoolean("isOpen", isOpen).commit();
		return true;
	}
}
