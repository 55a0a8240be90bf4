/*
 * Base for the app's activities: it registers each instance with ActivityManager in onCreate and
 * removes it in onDestroy. Its setContentView wraps the page layout beneath a CustomTitle bar,
 * then calls attachWidget, initWidgetEvent and initData in that order. mCustomTitle stays null
 * until setContentView runs, so subclasses must set their layout before using the title. onClick
 * handles the title's back area, so subclasses that override it should call super. Helpers start
 * activities, finish a page on a right swipe, or finish every registered activity.
 */
package com.calsalio.csleep.app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.csleep.app.ui.widget.CustomTitle;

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
        // A reference to this instance that subclasses can use from inner classes.
        mSelfActivity = this;
        // Registered so finishAllActivities can reach this page later.
        ActivityManager.getManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the stack never keeps a destroyed activity.
        ActivityManager.getManager().getStack().remove(this);
        super.onDestroy();
    }

    /** 标题栏 + 布局，然后初始化控件、事件、数据 **/
    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mCustomTitle = new CustomTitle(this);
        // Clicks on the title's back area arrive at this activity's onClick.
        mCustomTitle.setOnBackAreaClick(this);
        root.addView(mCustomTitle, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflating against root without attaching gives the content LinearLayout params, which
        // the next line then replaces.
        View content = LayoutInflater.from(this).inflate(layoutResID, root, false);
        // Height 0 with weight 1 makes the content fill all space below the title.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        // Runs after the layout is in place, so the hooks can find their views by id.
        attachWidget();
        initWidgetEvent();
        initData();
    }

    @Override
    public void onClick(View v) {
        // The null check covers clicks that arrive before setContentView has built the title.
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
        // Throws NullPointerException if called before setContentView.
        mCustomTitle.setTitle(title);
    }

    public CustomTitle getCustomTitle() {
        return mCustomTitle;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void jumpToDesWithParamas(Activity act, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(act, cls);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }

    public void jumpToTarget(Activity act, Class<?> cls) {
        act.startActivity(new Intent(act, cls));
    }

    /** 在主布局上向右滑动关闭页面 **/
    protected void finishActivity(View mainView, Context context) {
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true for the down event lets the detector see the rest of the gesture,
                // which onFling needs.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Needs a rightward fling whose horizontal travel is more than twice its vertical
                // travel: from (100,500) to (300,560) gives 200 > 120 and finishes, while ending
                // at (300,620) gives 200 < 240 and does not.
                if (e1 != null && e2.getX() - e1.getX() > Math.abs(e2.getY() - e1.getY()) * 2 && velocityX > 0) {
                    finish();
                    return true;
                }
                return false;
            }
        });
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Since onDown returns true, each down event is consumed here, so mainView keeps
                // getting the gesture's later events.
                return detector.onTouchEvent(event);
            }
        });
    }

    public void finishAllActivities() {
        // Finishes every activity ActivityManager has registered, not just this one.
        ActivityManager.getManager().finishAllActivity();
    }
}
