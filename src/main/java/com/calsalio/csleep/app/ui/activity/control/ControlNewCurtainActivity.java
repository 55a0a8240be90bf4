/*
 * Drives the curtain control screen entirely on the device: buttons and a seek bar change the
 * curtain picture, and nothing is sent to the device. The open and close buttons set both the
 * picture and the bar, and every bar change picks the picture for a few fixed positions. The
 * device model comes from the intent and is passed on to the details page.
 */
package com.calsalio.csleep.app.ui.activity.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.activity.DeviceDetailsActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;

/**
 * 新窗帘
 */
public class ControlNewCurtainActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Read from the intent in initData; used only when the title's details icon is clicked.
     */
    private DeviceDetailsModel detailsModel; // 设备详情
    private Button orderOpenBtn, orderCloseBtn; // 预约开按钮、预约关按钮
    private Button allopenBtn, allcloseBtn; // 打开按钮、关闭按钮
    private TextView orderOpenTv, orderCloseTv; // 预约打开窗帘显示、预约关闭窗帘显示
    private ImageView curtainIv; // 窗帘显示
    private SeekBar curtainSB; // 窗帘进度控制条
    private LinearLayout mainLl;
    /**
     * Set in attachWidget and passed to finishActivity in initWidgetEvent, so attachWidget must
     * have run first.
     */
    private Context context; // Context
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_curtain_layout);
    }

    @Override
    protected void attachWidget() {
        context = this;
        curtainIv = (ImageView) findViewById(R.id.curtainIv);
        curtainSB = (SeekBar) findViewById(R.id.curtainSB);
        allcloseBtn = (Button) findViewById(R.id.allcloseBtn);
        allopenBtn = (Button) findViewById(R.id.allopenBtn);
        orderOpenBtn = (Button) findViewById(R.id.orderOpenBtn);
        orderCloseBtn = (Button) findViewById(R.id.orderCloseBtn);
        orderCloseTv = (TextView) findViewById(R.id.orderCloseTv);
        orderOpenTv = (TextView) findViewById(R.id.orderOpenTv);
        mainLl = (LinearLayout) findViewById(R.id.mainLl);
    }

    @Override
    protected void initWidgetEvent() {
        curtainSB.setOnSeekBarChangeListener(this);
        allcloseBtn.setOnClickListener(this);
        allopenBtn.setOnClickListener(this);
        orderOpenBtn.setOnClickListener(this);
        orderCloseBtn.setOnClickListener(this);
        orderCloseTv.setOnClickListener(this);
        orderOpenTv.setOnClickListener(this);
        // Passes the root layout and context to the base class helper finishActivity.
        finishActivity(mainLl,context);
    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle("窗帘");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.curtain_bg_color));
        mCustomTitle.addRightAreaIcon(getResources().getDrawable(R.drawable.iv_more),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ControlNewCurtainActivity.this.mSelfActivity, DeviceDetailsActivity.class); // 启动设备详情页面
                        intent.putExtra("dev_detials_model", detailsModel);
                        // Unlike the sleep report screen, the details page is started without a
                        // request code, so no changed model comes back here.
                        startActivity(intent);
                    }
                });
        // The title listener reads this field at click time, so assigning it after the listener is
        // registered still works.
        detailsModel = (DeviceDetailsModel) getIntent().getSerializableExtra("dev_detials_model");

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the open-all and close-all ids are handled here. The scheduled-open and
        // scheduled-close views are registered but reach only the base class handler.
        switch (v.getId()) {
            case R.id.allopenBtn: // 打开
                curtainIv.setBackgroundResource(R.drawable.curtain_open);
                // setProgress also calls onProgressChanged with fromUser false, which sets the
                // same picture again.
                curtainSB.setProgress(100); // 设置进度条位置
                break;
            case R.id.allcloseBtn: // 关闭
                curtainIv.setBackgroundResource(R.drawable.curtain_close_100);
                curtainSB.setProgress(0); // 设置进度条位置
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress counts how far the curtain is open, and the drawable suffix is 100 minus
        // progress: 25 shows curtain_close_75. Values other than 0, 25, 50, 75 and 100 leave the
        // previous picture in place.
        if (progress == 0)
            curtainIv.setBackgroundResource(R.drawable.curtain_close_100);
        else if (progress == 25) {
            curtainIv.setBackgroundResource(R.drawable.curtain_close_75);
        }
        else if (progress == 50) {
            curtainIv.setBackgroundResource(R.drawable.curtain_close_50);
        }
        else if (progress == 75) {
            curtainIv.setBackgroundResource(R.drawable.curtain_close_25);
        }
        else if (progress == 100) {
            curtainIv.setBackgroundResource(R.drawable.curtain_open);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
