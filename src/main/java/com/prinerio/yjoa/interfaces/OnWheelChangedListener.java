package com.prinerio.yjoa.interfaces;

import com.views.myview.WheelView;

/**
 * 滚轮改变时的事件
 * 
 */
public interface OnWheelChangedListener {
	/**
	 * 事件处理
	 * 
	 * @param wheel
	 *            界面中的滚轮对象
	 * @param oldValue
	 *            旧的值
	 * @param newValue
	 *            新的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
