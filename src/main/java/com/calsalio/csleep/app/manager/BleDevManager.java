/*
 * Decides whether Bluetooth Low Energy can be used to pull data for one device, and asks the user
 * to turn Bluetooth on when it is off. The constructor checks BLE support once through
 * BleDeviceHelper and creates the single dialog it reuses. getEnableBleLoadData combines that
 * cached flag with a live on/off check. openBle shows the custom dialog until the user taps its
 * close button; after that it only shows a toast. isIsload compares the current UTC date string
 * with the upload time that SPMng stores for devId.
 */
package com.calsalio.csleep.app.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.ble.HetBleSupporter;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.baidupush.SPMng;
import com.calsalio.csleep.app.business.device.ble.BleDeviceHelper;
import com.calsalio.csleep.app.util.PromptUtil;

/**
 * DESC: 蓝牙设备获取控制类<br/>
 */
public class BleDevManager {
    public enum LoadType {SYNC, REAL}//同步数据和实时数据
    private Context context;
    private String devId;
    private AlertDialog dialog;
    private boolean isBle = true;
    /**
     * Starts true and is set false only by the dialog's close button, and nothing here sets it
     * back to true. Tapping outside the dialog cancels it without changing this flag.
     */
    private boolean userNeedOpen = true;// 需要用户打开
    public BleDevManager(Context context, String devId) {
        isBle = BleDeviceHelper.isSupportBle();// 判断是否支持低功耗蓝牙
        this.context = context;
        this.devId = devId;
        // One dialog per manager, reused by every showSetDailog call; each call inflates a fresh
        // content view into it.
        dialog = new AlertDialog.Builder(context).create();
    }

    /**
     * 加载同步数据界面显示
     *
     * @return true 弹出同步页面和提示消息
     */
    public boolean getEnableBleLoadData() {
        boolean isEnable = false;
        if (isBle() && isOpenBle()) {
            isEnable = true;
        }
        return isEnable;
    }

    /**
     * 打开蓝牙
     */
    public void openBle() {
        if (isBle) {//蓝牙版本满足
            if(userNeedOpen){// 需要用户打开
                // Skipping while the dialog is showing stops a second call from re-inflating and
                // replacing the view already on screen.
                if (dialog != null && !dialog.isShowing()) {// 弹出设置对话框及不吧支持用户打开蓝牙
                    showSetDailog();

                }
            }else {
                PromptUtil.showToast(context, "需获取设备数据，请打开蓝牙！");
            }
        }else if(!isBle){
            PromptUtil.showToast(context, "蓝牙版本过低，无法获取设备数据！");
        }
    }

    /**
     * 判断是否是本地同步数据
     *
     * @return true 本地（提示本地同步数据，上传提示上传数据）
     */
    public boolean isIsload() {
        String time = TimeUtils.getCurUtcDateString();
        // The method returns the negation of this match. Equal strings give false. A different or
        // null stored value gives true, because equals(null) is false.
        boolean isLoad = time.equals(SPMng.getUploadTime(context, devId));
        return !isLoad;
    }

    /**
     * 判断手机蓝牙是否打开
     *
     * @return true 蓝牙已打开
     */
    public boolean isOpenBle() {
        return BleDeviceHelper.isBleEnable();
    }

    public boolean isBle() {
        return isBle;
    }

    /**
     * 设置弹出窗口尺寸，并设置底部按钮事件
     */
    public void showSetDailog() {
        View v = LayoutInflater.from(context) //实例化。
                .inflate(R.layout.common_dialog_layout, null); //自定义弹框样式
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        dialog.setView(new EditText(context));
        dialog.show();
        // The content view is set after show(), because AlertDialog lays out its own content when
        // first shown and would replace a view set earlier.
        dialog.setContentView(v);


        LinearLayout ll_dialog_title = (LinearLayout) v.findViewById(R.id.ll_dialog_title);
        ll_dialog_title.setVisibility(View.GONE);
        TextView tvView = (TextView) v.findViewById(R.id.tv_message);
        Button cancel = (Button) v.findViewById(R.id.btn_negative);
        Button confirm = (Button) v.findViewById(R.id.btn_positive);

        tvView.setText("手机蓝牙未开启,请先打开手机蓝牙");
        cancel.setText("关闭");
        confirm.setText("设置");

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Cancels first, then asks to enable Bluetooth. Because of the cast, the
                // constructor's context must be an Activity, or this throws ClassCastException.
                HetBleSupporter.supporter().enableBle((Activity) context);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                userNeedOpen = false;
            }
        });

        dialog.setContentView(v);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //去除边距
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        //获取屏幕信息
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  //屏幕宽度
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // Integer arithmetic on pixels: a screen 1080 pixels wide gives 4 * 1080 / 5 = 864.
        lp.width = (int) (4 * width / 5); //设置对话框宽度为手机屏幕宽度的 4/5
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER); //设置出现位置
    }
}
