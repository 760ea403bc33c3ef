/*
 * Keeps a static stack of activities that callers push with addActivity. currentActivity reads the
 * last one pushed, and the finish methods remove activities from the stack and finish them.
 */
package com.prinerio.studystarforteacher.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序 Activity 管理: 所有打开的页面按打开顺序入栈, 栈顶为当前页面.
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 当前页面 (最后入栈的), 栈空时为 null
	 */
	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public boolean isEmpty() {
		return activityStack.isEmpty();
	}

	/**
	 * Matches the exact class only, so a subclass of cls does not count.
	 */
	public boolean isHaveActivity(Class<?> cls) {
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 结束当前页面
	 */
	public void finishActivity() {
		finishActivity(currentActivity());
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// An activity that is already finishing is only dropped from the stack, not finished
			// again.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束除 cls 类之外的全部页面
	 */
	public void exitOtherActivity(Class<?> cls) {
		// Loops over a copy because finishActivity removes entries from the stack during the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/**
	 * 退出应用: 结束全部页面
	 */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			finishActivity(activity);
		}
	}
}
