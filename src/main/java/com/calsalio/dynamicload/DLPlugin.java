/*
 * Declares the callbacks a plugin class must implement. attach hands the plugin its host Activity
 * and its loaded package. The lifecycle, input and menu methods mirror those of an Activity. Four
 * notification methods carry data-update results, server responses and a forced-upgrade status,
 * with a model of type T and a run model of type R.
 */
package com.calsalio.dynamicload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.calsalio.dynamicload.internal.DLPluginPackage;

public interface DLPlugin<T,R> {

    /**
     * Binds the plugin to the Activity that hosts it and to the package it was loaded from.
     */
    public void attach(Activity proxyActivity, DLPluginPackage pluginPackage);

    //Activity 或 Fragment 生命周期
    public void onCreate(Bundle savedInstanceState);

    public void onStart();

    public void onRestart();

    public void onResume();

    public void onPause();

    public void onStop();

    public void onDestroy();

    public void onNewIntent(Intent intent);

    public void onBackPressed();

    public void onRestoreInstanceState(Bundle savedInstanceState);

    public void onSaveInstanceState(Bundle outState);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onWindowAttributesChanged(WindowManager.LayoutParams params);

    public void onWindowFocusChanged(boolean hasFocus);

    /**
     * The boolean results mirror the Activity methods of the same names, which return whether the
     * event or menu was handled.
     */
    public boolean onTouchEvent(MotionEvent event);

    public boolean onKeyUp(int keyCode, KeyEvent event);

    public boolean onOptionsItemSelected(MenuItem item);

    public boolean onCreateOptionsMenu(Menu menu);

    //Activity 或 Fragment 通知
    /**
     * 数据更新成功
     * @param model
     * @param runmodel
     */
    public void onDBUpdate(T model, R runmodel);

    /**
     * 服务器响应成功
     * @param model
     * @param code
     */
    public void onSuccessResponse(T model, int code);

    /**
     * 服务器响应失败
     * @param code
     * @param message
     * @param status
     */
    public void onErrorResponse(int code, String message, int status);

    /**
     * 强制升级回调
     *
     * @param status
     */
    public void onApkForceUpgrade(int status);
}
