/*
 * Pages a caller-supplied list of Fragments by position. FragmentPagerAdapter calls getItem only
 * for a page whose fragment is not already in the FragmentManager.
 */
package com.prinerio.studystarforteacher.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 统计页（已开通/未开通）的Fragment适配器
 */
public class StatisticsViewPageAdapter extends FragmentPagerAdapter {

	private List<Fragment> li_fragment;

	public StatisticsViewPageAdapter(FragmentManager fm, List<Fragment> li_fragment) {
		super(fm);
		this.li_fragment = li_fragment;
	}

	@Override
	public Fragment getItem(int position) {
		return li_fragment.get(position);
	}

	@Override
	public int getCount() {
		return li_fragment == null ? 0 : li_fragment.size();
	}
}
