/*
 * Runs a demo lamp-control screen whose controls change only views in this activity. The open
 * button and the power toggle slide between a closed panel and an opened panel. Three mode tiles
 * preset the brightness and colour seek bars, and those seek bars set the alpha and background
 * image of the lamp picture. attachWidget must run before initWidgetEvent and initData, because
 * both use the views it looks up. The starting state set in initWidgetEvent and initData (colour
 * bar disabled and covered, tile 1 highlighted) matches what a tap on the readRe tile produces.
 */
package com.calsalio.csleep.app.ui.activity.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.common.PromptDialog;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.ToastUtils;

public class DemoControlLedActivity extends BaseActivity {
    /**
     * Set to the activity itself in attachWidget, and used as the Context for toasts and for
     * finishActivity.
     */
    private Context context;
    private LinearLayout mainLl;
    private LinearLayout closedLl;
    private Button openBtn;
    private LinearLayout openedLl;
    private Button closeBtn;
    private SeekBar lightSB;
    private SeekBar colorSB;
    private SeekBar orderSB;
    private Button wakeUpBtn;
    private Button hypnosisBtn;
    private ImageView lightIv;
    private RelativeLayout readRe;
    private RelativeLayout restRe;
    private RelativeLayout yedengRe;
    private ImageView readIv;
    private ImageView restIv;
    private ImageView yedengIv;
    private TextView readTv;
    private TextView restTv;
    private TextView yedengTv;
    private ImageView colorClosedIv;
    private DeviceDetailsModel detailsModel;
    /**
     * Starts true, is set true by runnable() and false by closed(), and so tracks which panel was
     * last shown.
     */
    private Boolean isOpened = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups in attachWidget only find their views once this layout has been set as the
        // content view.
        setContentView(R.layout.led_layout);
    }

    @Override
    protected void attachWidget() {
        context = this;
        mainLl = (LinearLayout) findViewById(R.id.mainLl);
        closedLl = (LinearLayout) findViewById(R.id.closedLl);
        openBtn = (Button) findViewById(R.id.openBtn);
        openedLl = (LinearLayout) findViewById(R.id.openedLl);
        // The field is named closeBtn but is bound to togglePowerBtn, and onClick sends that id
        // only to closed().
        closeBtn = (Button) findViewById(R.id.togglePowerBtn);
        lightSB = (SeekBar) findViewById(R.id.lightSB);
        colorSB = (SeekBar) findViewById(R.id.colorSB);
        orderSB = (SeekBar) findViewById(R.id.orderSB);
        wakeUpBtn = (Button) findViewById(R.id.wakeUpBtn);
        hypnosisBtn = (Button) findViewById(R.id.hypnosisBtn);
        lightIv = (ImageView) findViewById(R.id.lightIv);
        readRe = (RelativeLayout) findViewById(R.id.readRe);
        restRe = (RelativeLayout) findViewById(R.id.restRe);
        yedengRe = (RelativeLayout) findViewById(R.id.yedengRe);
        readIv = (ImageView) findViewById(R.id.readIv);
        restIv = (ImageView) findViewById(R.id.restIv);
        yedengIv = (ImageView) findViewById(R.id.yedengIv);
        readTv = (TextView) findViewById(R.id.readTv);
        restTv = (TextView) findViewById(R.id.restTv);
        yedengTv = (TextView) findViewById(R.id.yedengTv);
        // Cover over the colour bar: it is shown while colorSB is disabled (readRe mode) and
        // hidden in the other two modes.
        colorClosedIv = (ImageView)findViewById(R.id.colorClosedIv);
    }

    @Override
    protected void initWidgetEvent() {
        openBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        wakeUpBtn.setOnClickListener(this);
        hypnosisBtn.setOnClickListener(this);
        readRe.setOnClickListener(this);
        restRe.setOnClickListener(this);
        yedengRe.setOnClickListener(this);
        // Starts in the same state as the readRe branch of onClick, with the colour bar locked and
        // covered.
        colorSB.setEnabled(false);
        colorClosedIv.setVisibility(View.VISIBLE);
        lightSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // setAlpha(float) needs API level 11, so the lint check for newer APIs is suppressed
            // on this method.
            @SuppressLint("NewApi")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to alpha in tenths: progress 10 gives 1.0 (opaque), 8 gives 0.8
                // and 2 gives 0.2.
                lightIv.setAlpha(progress/10.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        colorSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is zero-based while the drawables are numbered from 1. Progress 0 shows
                // iv_led_1, 2 shows iv_led_3 and 12 shows iv_led_13, and any other value leaves
                // the background unchanged. This also runs when onClick calls setProgress and the
                // value changes.
                int color = progress+1;
                if(color == 1) {
                    lightIv.setBackgroundResource(R.drawable.iv_led_1);
                }else if(color == 2){
                    lightIv.setBackgroundResource(R.drawable.iv_led_2);
                }else if(color == 3){
                    lightIv.setBackgroundResource(R.drawable.iv_led_3);
                }else if(color == 4){
                    lightIv.setBackgroundResource(R.drawable.iv_led_4);
                }else if(color == 5){
                    lightIv.setBackgroundResource(R.drawable.iv_led_5);
                }else if(color == 6){
                    lightIv.setBackgroundResource(R.drawable.iv_led_6);
                }else if(color == 7){
                    lightIv.setBackgroundResource(R.drawable.iv_led_7);
                }else if(color == 8){
                    lightIv.setBackgroundResource(R.drawable.iv_led_8);
                }else if(color == 9){
                    lightIv.setBackgroundResource(R.drawable.iv_led_9);
                }else if(color == 10){
                    lightIv.setBackgroundResource(R.drawable.iv_led_10);
                }else if(color == 11){
                    lightIv.setBackgroundResource(R.drawable.iv_led_11);
                }else if(color == 12){
                    lightIv.setBackgroundResource(R.drawable.iv_led_12);
                }else if(color == 13){
                    lightIv.setBackgroundResource(R.drawable.iv_led_13);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        finishActivity(mainLl, context);
    }

    @Override
    protected void initData() {
        // Highlights tile 1 to match the readRe defaults that initWidgetEvent set on the colour
        // bar.
        refreshLight(1);
        mCustomTitle.setTitle("舒眠灯");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.led_bg_color));

        mCustomTitle.addRightAreaIcon(getResources().getDrawable(R.drawable.iv_more), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断体验或者绑定
                if (CAppContext.getInstance().isExperience()){
                    PromptDialog.showLoginDailog(mSelfActivity);
                }else {
                    PromptUtil.showToast(mSelfActivity, "请绑定设备！");
                }
            }
        });

        Intent devIntent = getIntent();
        BaseWifiDevice deviceMode = null;
        if (devIntent != null) {
            // Both extras are cast directly, so an extra of another Serializable type throws
            // ClassCastException, while a missing extra yields null.
            deviceMode = (BaseWifiDevice) devIntent.getSerializableExtra("BaseDevice");
            detailsModel = (DeviceDetailsModel) getIntent().getSerializableExtra("dev_detials_model");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.openBtn:
                // openBtn only ever shows the opened panel and togglePowerBtn only ever hides it,
                // so the toggle does not alternate.
                runnable();
                break;
            case R.id.togglePowerBtn:
                closed();
                break;
            // Each tile branch highlights its tile, applies brightness and colour presets and
            // locks or unlocks the colour bar. When colorSB's progress actually changes, its
            // listener picks an iv_led_N background.
            case R.id.readRe:
                refreshLight(1);
                lightSB.setProgress(10);
                colorSB.setProgress(0);
                lightSB.setEnabled(true);
                colorSB.setEnabled(false);
                // This must come after colorSB.setProgress(0), because that call can fire the
                // listener and set iv_led_1. This line then replaces that image with the neutral
                // one.
                lightIv.setBackgroundResource(R.drawable.iv_led_nor);
                colorClosedIv.setVisibility(View.VISIBLE);
                break;
            case R.id.restRe:
                // Brightness 8 gives alpha 0.8, and colour progress 2 maps to iv_led_3.
                refreshLight(2);
                lightSB.setProgress(8);
                colorSB.setProgress(2);
                lightSB.setEnabled(true);
                colorSB.setEnabled(true);
                colorClosedIv.setVisibility(View.GONE);
                break;
            case R.id.yedengRe:
                // Brightness 2 gives alpha 0.2, and colour progress 1 maps to iv_led_2.
                refreshLight(3);
                lightSB.setProgress(2);
                colorSB.setProgress(1);
                lightSB.setEnabled(true);
                colorSB.setEnabled(true);
                colorClosedIv.setVisibility(View.GONE);
                break;
            case R.id.wakeUpBtn:
                // Wake-up and hypnosis do nothing beyond a short toast saying the feature is still
                // in development.
                ToastUtils.showShort(context,"此功能正在开发中...");
                break;
            case R.id.hypnosisBtn:
                ToastUtils.showShort(context,"此功能正在开发中...");
                break;
            default:
                break;
        }
    }
    /**
     * Highlights one of three mode tiles and greys the other two: code 1 is readRe, 2 is restRe
     * and 3 is yedengRe, and any other code changes nothing. Each branch resets all three icons
     * and texts, so an earlier selection never stays highlighted.
     */
    private void refreshLight(int code){
        if(code == 1){
            readIv.setBackgroundResource(R.drawable.iv_led_yd_selected);
            restIv.setBackgroundResource(R.drawable.iv_led_xx);
            yedengIv.setBackgroundResource(R.drawable.iv_led_yedeng);
            readTv.setTextColor(getResources().getColor(R.color.led_text_selected));
            restTv.setTextColor(getResources().getColor(R.color.darkgray));
            yedengTv.setTextColor(getResources().getColor(R.color.darkgray));
        }else if(code == 2){
            restIv.setBackgroundResource(R.drawable.iv_led_xx_selected);
            readIv.setBackgroundResource(R.drawable.iv_led_yd);
            yedengIv.setBackgroundResource(R.drawable.iv_led_yedeng);
            restTv.setTextColor(getResources().getColor(R.color.led_text_selected));
            readTv.setTextColor(getResources().getColor(R.color.darkgray));
            yedengTv.setTextColor(getResources().getColor(R.color.darkgray));
        }else if(code ==3){
            yedengIv.setBackgroundResource(R.drawable.iv_led_yedeng_selected);
            readIv.setBackgroundResource(R.drawable.iv_led_yd);
            restIv.setBackgroundResource(R.drawable.iv_led_xx);
            yedengTv.setTextColor(getResources().getColor(R.color.led_text_selected));
            readTv.setTextColor(getResources().getColor(R.color.darkgray));
            restTv.setTextColor(getResources().getColor(R.color.darkgray));
        }

    }

    /**
     * Shows the opened panel. It plays slide-down-out on closedLl and slide-up-in on openedLl,
     * swaps their visibility and sets the title bar to the lamp-on colour.
     */
    private void runnable(){
        Animation animal_in1 = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out2 = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLl.startAnimation(animal_out2);
        openedLl.startAnimation(animal_in1);
        closedLl.setVisibility(View.GONE);
        openedLl.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.led_bg_color));
        isOpened = true;
    }
    /**
     * The reverse of runnable(): openedLl slides out and closedLl slides in, visibility is swapped
     * and the title bar takes close_bg_color.
     */
    private void closed(){
        Animation animal_in = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        Animation animal_out = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        closedLl.startAnimation(animal_in);
        openedLl.startAnimation(animal_out);
        openedLl.setVisibility(View.GONE);
        closedLl.setVisibility(View.VISIBLE);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.close_bg_color));
        isOpened = false;
    }


}
