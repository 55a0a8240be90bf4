/*
 * Lets one screen class run either as a normal activity or inside a host's proxy activity, chosen
 * by mFrom. attach must be called before onCreate: it records the proxy as that and switches to
 * hosted mode. From then on content, view lookup, the intent and finish are forwarded to that,
 * while every lifecycle and window callback stops here instead of reaching Activity. When
 * standalone, onCreate points that at the activity itself, so subclass code can use that in both
 * modes once super.onCreate has run.
 */
package com.calsalio.dynamicload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calsalio.dynamicload.internal.DLPluginPackage;

/**
 * Base of a plug-in screen on Activity. Run on its own (mFrom 0) it is an ordinary activity. Run by
 * the host (mFrom 1), the host's proxy activity calls attach and then each DLPlugin method; the
 * screen's window, views and intent are then the proxy's, reached through "that", and the
 * lifecycle calls don't go up to Activity, which was never started.
 */
public abstract class DLBasePluginActivity<T, R> extends Activity implements DLPlugin<T, R> {

    /** The plug-in runs as its own activity. */
    public static final int FROM_INTERNAL = 0;
    /** The host runs the plug-in inside its proxy activity. */
    public static final int FROM_EXTERNAL = 1;

    /** The activity that shows this screen: the host's proxy, or this activity itself. */
    protected Activity that;
    /**
     * Set only by attach, so it stays null when the screen runs on its own.
     */
    protected DLPluginPackage mPluginPackage;
    protected int mFrom = FROM_INTERNAL;

    @Override
    public void attach(Activity proxyActivity, DLPluginPackage pluginPackage) {
        // onCreate reads mFrom, so this must come first or the screen would start Activity as if
        // standalone.
        that = proxyActivity;
        mPluginPackage = pluginPackage;
        mFrom = FROM_EXTERNAL;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mFrom == FROM_INTERNAL) {
            super.onCreate(savedInstanceState);
            that = this;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (mFrom == FROM_INTERNAL) {
            super.setContentView(layoutResID);
        } else {
            // Hosted, the layout goes into the proxy's window, which is the one on screen.
            that.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View view) {
        if (mFrom == FROM_INTERNAL) {
            super.setContentView(view);
        } else {
            that.setContentView(view);
        }
    }

    @Override
    public <V extends View> V findViewById(int id) {
        if (mFrom == FROM_INTERNAL) {
            return super.findViewById(id);
        }
        // Views are looked up in the proxy, where setContentView put them.
        return that.findViewById(id);
    }

    @Override
    public Intent getIntent() {
        if (mFrom == FROM_INTERNAL) {
            return super.getIntent();
        }
        // Hosted, the intent is the one that started the proxy activity.
        return that.getIntent();
    }

    @Override
    public void finish() {
        if (mFrom == FROM_INTERNAL) {
            super.finish();
        } else {
            // Hosted, finishing closes the proxy activity and with it the screen.
            that.finish();
        }
    }

    @Override
    public void onStart() {
        // Subclasses should still call super here: standalone, this is the only path to Activity's
        // own onStart.
        if (mFrom == FROM_INTERNAL) {
            super.onStart();
        }
    }

    @Override
    public void onRestart() {
        if (mFrom == FROM_INTERNAL) {
            super.onRestart();
        }
    }

    @Override
    public void onResume() {
        if (mFrom == FROM_INTERNAL) {
            super.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mFrom == FROM_INTERNAL) {
            super.onPause();
        }
    }

    @Override
    public void onStop() {
        if (mFrom == FROM_INTERNAL) {
            super.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mFrom == FROM_INTERNAL) {
            super.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (mFrom == FROM_INTERNAL) {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Hosted, a back press does nothing here.
        if (mFrom == FROM_INTERNAL) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (mFrom == FROM_INTERNAL) {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mFrom == FROM_INTERNAL) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mFrom == FROM_INTERNAL) {
            // Hosted, results stop here; a subclass override that runs its own code before super
            // still sees them.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (mFrom == FROM_INTERNAL) {
            super.onWindowAttributesChanged(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mFrom == FROM_INTERNAL) {
            super.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hosted, returns false without calling Activity, since && stops at the first false.
        return mFrom == FROM_INTERNAL && super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mFrom == FROM_INTERNAL && super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mFrom == FROM_INTERNAL && super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mFrom == FROM_INTERNAL && super.onCreateOptionsMenu(menu);
    }
}
