/*
 * Guide pages reuse MyViewPagerAdapter unchanged, and each View in the list is one page.
 */
package com.prinerio.studystarforteacher.adapter;

import android.view.View;

import java.util.List;

/**
 * 引导页适配器
 */
public class GuideAdapter extends MyViewPagerAdapter {

	public GuideAdapter(List<View> li_view) {
		super(li_view);
	}
}
