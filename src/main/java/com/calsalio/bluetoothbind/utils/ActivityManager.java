/*
 * Tracks open screens in one shared stack so they can be closed singly, from the top, all at once,
 * or all but one. Screens are pushed by addActivity, and each finish method both drops the entry
 * and calls finish on it.
 */
package com.calsalio.bluetoothbind.utils;

import com.calsalio.bluetoothbind.ui.BaseActivity;

import java.util.Stack;

public class ActivityManager {
	static ActivityManager mng;
	Stack<BaseActivity> mActivities = new Stack<BaseActivity>();

	private ActivityManager() {
	}

	/**
	 * 功  能:获取单例activity管理类<br>
	 * @return
	 */
	public static ActivityManager getManager() {
		// Created on the first call and reused by every later call.
		if(mng == null){
			mng = new ActivityManager();
		}
		return mng;
	}

	/**
	 * 功  能:添加activity<br>
	 * @param act
	 */
	public void addActivity(BaseActivity act) {
		mActivities.push(act);
	}
	
	/**
	 * 功  能:销毁某个activity<br>
	 * @param act
	 */
	public void finishActivity(BaseActivity act){
		mActivities.remove(act);
		act.finish();
	}

	/**
	 * 功  能:销毁当前activity，从栈中弹出<br>
	 */
	public void finishActivity() {
		// Stack.pop throws EmptyStackException when the stack is empty, so call this only after at
		// least one screen was added.
		BaseActivity act = mActivities.pop();
		act.finish();
	}

	/**
	 * 功  能:销毁所有activity<br>
	 */
	public void finishAllActivity() {
		while (!mActivities.isEmpty()) {
			BaseActivity act = mActivities.pop();
			act.finish();
		}
	}

	/**
	 * 功  能:销毁所有activity除了这个Activity<br>
	 * @param exceptAct
	 */
	public void finishAllActivity(BaseActivity exceptAct) {
		while (!mActivities.isEmpty()) {
			BaseActivity act = mActivities.pop();
			if(act != exceptAct){
				act.finish();
			}
		}
		// Pushed back after the loop, so it ends as the only entry even if it was not on the stack
		// before.
		mActivities.push(exceptAct);
	}
	/**
	 * 功  能:获取栈里面的元素<br>
	 * @return
	 */
	public Stack<BaseActivity> getStack(){
		return mActivities;
	}
	
	/**
	 * 功  能:销毁页面在除exceptActivity之外的相邻上一级页面<br>
	 * @param exceptAdct
	 */
	public void finishNextActivity(BaseActivity exceptAdct){
		int size = mActivities.size();
		// Acts only when exceptAdct is on top and at least three entries exist; then the entry
		// just beneath it is removed and finished.
		if(mActivities.get(size-1) == exceptAdct){
			if(size>2){
				BaseActivity act = mActivities.get(size-2);
				mActivities.remove(size - 2);
				act.finish();
			}
		}
	}
}
