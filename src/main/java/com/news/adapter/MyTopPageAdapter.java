/*
 * Gives a ViewPager one PageManageFragment for each page name in the list, and uses the same list
 * for the page count and the tab titles.
 */
package com.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.news.fragment.PageManageFragment;

import java.util.ArrayList;
import java.util.List;

public class MyTopPageAdapter extends FragmentPagerAdapter {

	private List<String> currentPageList = new ArrayList<String>();

	public MyTopPageAdapter(FragmentManager fm,List<String> currentPageList) {
		super(fm);
		this.currentPageList = currentPageList;
	}

	@Override
	public Fragment getItem(int position) {
		return PageManageFragment.newInstance(currentPageList.get(position));
	}

	@Override
	public int getCount() {
		return currentPageList.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// Tab titles drop surrounding whitespace, but getItem passes the untrimmed name to the
		// fragment.
		return currentPageList.get(position).trim();
	}
}
