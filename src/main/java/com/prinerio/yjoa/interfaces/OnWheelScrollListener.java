package com.prinerio.yjoa.interfaces;

import com.views.myview.WheelView;

/**
 * 滚轮滚动过程中的事件
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * 事件开始
	 * 
	 * @param wheel
	 *            界面中的滚轮对象
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 事件结束
	 * 
	 * @param wheel
	 *            界面中的滚轮对象
	 */
	void onScrollingFinished(WheelView wheel);
}
