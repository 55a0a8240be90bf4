/*
 * Base for screens. It registers each activity on the shared ActivityManager stack while the
 * activity lives. Its setContentView(int) places a CustomTitle bar above the inflated layout, then
 * runs the subclass hooks attachWidget, initWidgetEvent and initData in that order.
 */
package com.calsalio.bluetoothbind.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.bluetoothbind.utils.ActivityManager;
import com.calsalio.bluetoothbind.widget.CustomTitle;

/**
 *
 * Activity 基类：标题栏在布局之上，栈式管理
 *
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected BaseActivity mSelfActivity;
	protected CustomTitle mCustomTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelfActivity = this;
		ActivityManager.getManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removes the activity from the same stack that onCreate added it to, so destroyed
		// activities do not stay there.
		ActivityManager.getManager().getStack().remove(this);
		super.onDestroy();
	}

	/** 标题栏 + 布局，然后初始化控件、事件、数据 **/
	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mCustomTitle = new CustomTitle(this);
		mCustomTitle.setOnBackAreaClick(this);
		root.addView(mCustomTitle, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View content = LayoutInflater.from(this).inflate(layoutResID, root, false);
		// A height of 0 with a weight of 1 lets the content fill all the space left below the
		// title.
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);
		// The hooks run only from setContentView(int), after the view tree exists. Widgets can
		// therefore be found in attachWidget, and events are bound before data loads.
		attachWidget();
		initWidgetEvent();
		initData();
	}

	@Override
	public void onClick(View v) {
		// Subclasses that override onClick must call super to keep the title's back area working.
		if (mCustomTitle != null && v.getId() == mCustomTitle.getBackAreaId()) {
			onBackPressed();
		}
	}

	/** 初始化控件 **/
	protected abstract void attachWidget();

	/** 初始化控件事件 **/
	protected abstract void initWidgetEvent();

	/** 初始化数据 **/
	protected abstract void initData();

	public void setCustomTitle(String title) {
		// mCustomTitle is assigned only in setContentView(int), so calling this before then throws
		// NullPointerException.
		mCustomTitle.setTitle(title);
	}
}
