/*
 * Groups contact entries under one heading for a sectioned list, flattening the heading and its
 * entries into one position range that starts with the heading at position 0.
 */
package com.prinerio.studystarforteacher.model;

import java.util.ArrayList;
import java.util.List;

public class Category {
	private String mCategoryName;
	private List<MaillistContentInfo> mCategoryItem;

	public Category(String mCategroyName){
		this.mCategoryName = mCategroyName;
		mCategoryItem = new ArrayList<MaillistContentInfo>();
	}

	public String getmCategoryName(){
		return mCategoryName;
	}

	public void addItem(MaillistContentInfo maillistContentInfo){
		this.mCategoryItem.add(maillistContentInfo);
	}

	/**此处pPosition=0表示有分组的名字标题，所以item需要从1开始**/
	public Object getItem(int pPosition){
		// With three items getItemCount is 4, and positions 1 to 3 return items 0 to 2; position 4
		// throws IndexOutOfBoundsException.
		return (pPosition == 0) ? mCategoryName : mCategoryItem.get(pPosition-1);
	}

	public int getItemCount(){
		return this.mCategoryItem.size() + 1;
	}

}
