/*
 * Pages a fixed list of Views and uses each View itself as the page key, so isViewFromObject is a
 * plain reference check.
 */
package com.prinerio.studystarforteacher.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 页面适配器：每页就是列表中的一个View
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private List<View> li_view;

	public MyViewPagerAdapter(List<View> li_view) {
		this.li_view = li_view;
	}

	@Override
	public int getCount() {
		return li_view == null ? 0 : li_view.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = li_view.get(position);
		// Adding a View that already has a parent makes addView throw, so the View is added only
		// when it is detached.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// This only detaches the page. The View stays in li_view, and instantiateItem can add it
		// again.
		container.removeView((View) object);
	}
}
