/*
 * The same image grid as ShowMoreImageGridAdapter, except that the list argument comes before the
 * context.
 */
package com.prinerio.studystarforteacher.adapter;

import android.content.Context;

import java.util.List;

/**
 * 班级圈动态里的缩略图九宫格
 */
public class MyGridAdapter extends ShowMoreImageGridAdapter {

	public MyGridAdapter(List<String> li_fileUrl, Context mContext) {
		super(mContext, li_fileUrl);
	}
}
