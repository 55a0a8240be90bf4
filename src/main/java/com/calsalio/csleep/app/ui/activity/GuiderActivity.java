/*
 * Shows the first-launch guide: a frame animation plays, and once it has run through plus half a
 * second, the user is stored as no longer new and a button that opens the home screen fades in.
 * initData reads animationDrawable, which attachWidget sets and starts, so attachWidget must run
 * first.
 */
package com.calsalio.csleep.app.ui.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.util.SPUtil;

/**
 * <p/>
 * 介绍功能:APP引导页面
 */

public class GuiderActivity extends BaseActivity {

    private ImageView imageView;
    private AnimationDrawable animationDrawable;
    private ImageView iknowImageView;
    private Context context;
    private boolean isflag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guider);
    }

    @Override
    protected void attachWidget() {
        imageView = (ImageView) findViewById(R.id.iva);
        iknowImageView = (ImageView) findViewById(R.id.iviknow);
        // The image in the layout must hold an AnimationDrawable, or this cast fails.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();

    }

    @Override
    protected void initWidgetEvent() {
        context = this;
        iknowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(HomeActivity.class);
                finishAllActivities();
            }
        });
    }

    @Override
    protected void initData() {
        // Adds up each frame's duration to get the length of one pass. For example, 20 frames of
        // 100 ms give 2000 ms, so the button appears at 2500 ms.
        int duration = 0;
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            duration += animationDrawable.getDuration(i);
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isNewUser flag is written to false only when this delayed task runs, not
                // when the button is tapped.
                SPUtil spUtil = new SPUtil(mSelfActivity, "isNewUser");
                spUtil.put("isNewUser", false);
                // Makes the button visible and fades it from 10% to full opacity over one second.
                AlphaAnimation am = new AlphaAnimation(0.1f, 1.0f);
                am.setDuration(1000);
                iknowImageView.setVisibility(View.VISIBLE);
                iknowImageView.startAnimation(am);
            }
        }, duration + 500);
    }
}
