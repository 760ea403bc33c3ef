/*
 * One titled group for a sectioned list: the title sits at position 0, and added teachers follow
 * it in insertion order.
 */
package com.prinerio.studystarforteacher.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师列表的分组 以分组名为title，以老师为item
 * 
 *
 */
public class PrincipalCategory {
	// 分组名称
	private String mCategoryName = "";
	// 老师
	private List<TeacherListModel> mCategoryItem = new ArrayList<TeacherListModel>();

	
	public PrincipalCategory(String mCategroyName) {
		this.mCategoryName = mCategroyName;
	}
	/**
	 * 得到分组名
	 * @return
	 */
	public String getmCategoryName() {
		return mCategoryName;
	}
	
	/**
	 * 添加老师到分组
	 * @param maillistContentInfo
	 */
	public void addItem(TeacherListModel maillistContentInfo) {
		mCategoryItem.add(maillistContentInfo);
	}
	/**
	 * 获取指定位置的item，位置0为分组名
	 * @param pPosition
	 * @return
	 */
	public Object getItem(int pPosition) {
		// A position p above 0 maps to item p - 1. With two teachers, getItemCount is 3 and
		// getItem(2) returns the second teacher. Out-of-range positions throw from List.get.
		return pPosition == 0 ? mCategoryName : mCategoryItem.get(pPosition - 1);
	}
	/**
	 * 获取该分组下item的数量（含分组名）
	 * @return
	 */
	public int getItemCount() {
		return mCategoryItem.size() + 1;
	}
}
