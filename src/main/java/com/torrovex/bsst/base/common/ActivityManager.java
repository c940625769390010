/*
 * A lazily created, synchronized singleton keeps a stack of activities. Push skips null and
 * duplicates, pop removes one activity, and finishAllActivity finishes them all.
 */
package com.torrovex.bsst.base.common;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录当前存活的 Activity（BaseActivity 在 onCreate 入栈、onDestroy 出栈），用于一次关闭全部界面。
 */
public class ActivityManager {

	private static ActivityManager instance;

	private final Stack<Activity> activityStack = new Stack<>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 入栈
	 */
	public synchronized void pushActivity(Activity activity) {
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.push(activity);
		}
	}

	/**
	 * 出栈（Activity 已在结束，只从栈中移除）
	 */
	public synchronized void popActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
		}
	}

	/**
	 * 结束所有 Activity 并清空栈
	 */
	public synchronized void finishAllActivity() {
		// The stack is copied and cleared first, so later popActivity calls find nothing to
		// remove. Popping the copy finishes the newest activity first and skips any that are
		// already finishing.
		Stack<Activity> copy = new Stack<>();
		copy.addAll(activityStack);
		activityStack.clear();
		while (!copy.isEmpty()) {
			Activity activity = copy.pop();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
