/*
 * Keeps one shared stack of BaseActivity instances so screens can be finished in last-opened-first
 * order, singly, all at once, or all but one. Every finish method takes the entry off the stack as
 * it calls finish.
 */
package com.calsalio.csleep.app.ui.base;

import java.util.Stack;

/***
 * 
 * ACTIVITY 回退顺序管理器，用于栈式activity管理
 * 
 */
public class ActivityManager {
	static ActivityManager mng;
	Stack<BaseActivity> mActivities = new Stack<>();

	private ActivityManager() {

	}

	public static ActivityManager getManager() {
		if (mng == null) {
			mng = new ActivityManager();
		}
		return mng;
	}

	/***
	 * 添加一个Activity并且栈式管理
	 */
	public void addActivity(BaseActivity act) {
		mActivities.push(act);

	}

	/***
	 * 结束掉指定的一个Actvity
	 */
	public void finishActivity(BaseActivity act) {
		mActivities.remove(act);
		act.finish();
	}

	/***
	 * 从栈式管理中弹出Activity并且结束掉它
	 */
	public void finishActivity() {
		// Stack.pop throws EmptyStackException when nothing has been pushed.
		BaseActivity act = mActivities.pop();
		act.finish();
	}

	/***
	 * 结束掉所有Activty
	 */
	public void finishAllActivity() {
		while (!mActivities.isEmpty()) {
			BaseActivity act = mActivities.pop();
			act.finish();
		}
	}

	/***
	 * 结束掉除指定Activity外的所有Activty
	 */
	public void finishAllActivity(BaseActivity exceptAct) {
		while (!mActivities.isEmpty()) {
			BaseActivity act = mActivities.pop();
			if (act != exceptAct) {
				act.finish();
			}
		}
		// exceptAct ends up as the only entry, even if it was never pushed before.
		mActivities.push(exceptAct);
	}

	public Stack<BaseActivity> getStack() {
		return mActivities;
	}

	public void finishNextActivity(BaseActivity exceptAdct) {
		int size = mActivities.size();
		// With size 3 and exceptAdct on top, the entry at index 1 is removed and finished; a size
		// of 2 or less leaves the stack untouched.
		if (mActivities.get(size - 1) == exceptAdct && size > 2) {
			BaseActivity act = mActivities.get(size - 2);
			mActivities.remove(size - 2);
			act.finish();
		}
	}

}
