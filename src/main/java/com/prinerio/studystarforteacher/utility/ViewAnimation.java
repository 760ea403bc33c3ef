package com.prinerio.studystarforteacher.utility;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 视图动画
 */
public class ViewAnimation {

	/**
	 * 将视图 (如选项卡下的指示条) 从 (fromX, fromY) 平移到 (toX, toY), 停在终点
	 */
	public static void SetImageSlide(View view, int fromX, int toX, int fromY, int toY) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(300);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
}
