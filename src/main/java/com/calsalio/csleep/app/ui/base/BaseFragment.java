/*
 * Abstract base for fragments that gives subclasses a self reference, a typed getter for the host
 * activity, and a helper that puts a new fragment into a container and records the change on the
 * back stack. Subclasses supply widget lookup, event wiring and data loading, and receive clicks
 * through a default onClick that does nothing.
 */
package com.calsalio.csleep.app.ui.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

/**
 *
 * Fragment 基类
 *
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected BaseFragment mSelfFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mSelfFragment = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    /** 初始化Fragment中控件 **/
    protected abstract void attachWidget(View root);

    /** 初始化Fragment中控件事件 **/
    protected abstract void initWidgetEvent();

    /** 初始化Fragment数据 **/
    protected abstract void initData();

    public BaseActivity getBaseActivity() {
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        BaseActivity act = (BaseActivity) getActivity();
        return act;
    }

    /**
     * 跳转到指定Fragment
     */
    public void jumpToFragment(int layoutId, Fragment oldFrg, Fragment newFrg, boolean isRemove) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // Hiding keeps oldFrg alive beneath newFrg, while replace removes whatever fragment
        // currently sits in layoutId.
        if (!isRemove) {
            tx.hide(oldFrg);
            tx.add(layoutId, newFrg, "newFrg");
        } else {
            tx.replace(layoutId, newFrg, "newFrg");
        }
        // 点击返回时，跳转到前一个Fragment
        tx.addToBackStack(null);
        tx.commit();
    }
}
