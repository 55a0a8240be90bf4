/*
 * Base Activity for plugins that keep a device's configuration model and run model in step through
 * the DeviceInterface obtained from InterfaceManager. When mFrom is 1, onCreate fetches the
 * interface, onResume starts data updates from the subclass's URLs, types and params and checks
 * for an upgrade, and onPause stops the updates. Updates arrive in onDBUpdate, which stores the
 * models and calls DBCallinitView. Edits go through submitConfig, which is debounced on the
 * handler. Errors reload the stored config before ErrorCallinitView.
 */
package com.calsalio.dynamicload.clife;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calsalio.dlplug.sdk.InterfaceManager;
import com.calsalio.dlplug.sdk.inter.DeviceInterface;
import com.calsalio.dynamicload.DLBasePluginActivity;

import java.lang.reflect.Type;
import java.util.TreeMap;

public abstract class ClifeBasePluginActivity<T, R> extends DLBasePluginActivity<T, R> {

    protected DeviceInterface<T, R> device;
    protected T mConfigModel;
    protected R mRunModel;
    protected String deviceId;
    protected String deviceSubtypeId;

    /**
     * Built with the no-argument Handler constructor, so it handles messages on the looper of the
     * thread that creates this activity. Message 8888 submits the current mConfigModel with the
     * tag carried in arg1.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8888:
                    device.submit(ClifeBasePluginActivity.this, getSubmitUrl(), getSubmitType(), mConfigModel, msg.arg1);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the ids before super.onCreate, so they are already set while the superclass
        // onCreate runs.
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getString("deviceId");
            deviceSubtypeId = savedInstanceState.getString("deviceSubtypeId");
        }
        super.onCreate(savedInstanceState);
        if (mFrom == 1) {
            device = (DeviceInterface<T, R>) InterfaceManager.getDeviceInterface();
        }
    }

    @Override
    public void onResume() {
        if (mFrom == 1) {
            // getClass() is called on mConfigModel and mRunModel, so both must be non-null by the
            // first onResume whenever mFrom is 1.
            device.startDataUpdate(this, getUpdateConfUrl(), getUpdateRunUrl(), getUpdateConfType(),
                    getUpdateRunType(), getUpdateParams(), mConfigModel.getClass(), mRunModel.getClass());
            device.checkUpdate(this, deviceSubtypeId);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mFrom == 1) {
            device.stopDataUpdate();
        }
        super.onPause();
    }

    protected abstract void DBCallinitView();

    protected abstract void ErrorCallinitView();

    @Override
    public void onDBUpdate(T model, R runmodel) {
        if (mFrom == 1) {
            // A null argument keeps the previous model, so an update that carries only one of the
            // two leaves the other unchanged.
            if (model != null) {
                mConfigModel = model;
            }
            if (runmodel != null) {
                mRunModel = runmodel;
            }
            DBCallinitView();
        }
    }

    protected void submitConfig(int tag) {
        if (mFrom == 1) {
            Message message = Message.obtain();
            message.what = 8888;
            message.arg1 = tag;
            // Dropping any pending 8888 before posting makes rapid calls collapse into one submit.
            // For example, calls at 0 ms and 1500 ms produce a single submit at 3500 ms, carrying
            // the second call's tag.
            handler.removeMessages(8888);
            handler.sendMessageDelayed(message, 2000);
        }
    }

    @Override
    public void onSuccessResponse(T model, int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("success");
            }
        });

    }

    @Override
    public void onErrorResponse(int code, final String message, final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mFrom == 1) {
                    // Replaces the in-memory config with the copy the device interface returns for
                    // the same class, so ErrorCallinitView rebuilds from that copy.
                    mConfigModel = device.getDeviceConfData(ClifeBasePluginActivity.this, mConfigModel.getClass());
                    ErrorCallinitView();
                    if (message != null) {
                        System.out.println(message);
                    } else {
                        System.out.println(status);
                    }
                }

            }
        });
    }

    /**
     * 默认获取配置信息方法
     *
     * @return
     */
    protected abstract String getUpdateConfUrl();

    /**
     * 默认获取运行信息方法
     *
     * @return
     */
    protected abstract String getUpdateRunUrl();

    /**
     * 获取配置信息的数据类型
     *
     * @return
     */
    protected abstract Type getUpdateConfType();

    /**
     * 获取运行信息的数据类型
     *
     * @return
     */
    protected abstract Type getUpdateRunType();


    /**
     * 更新时的参数
     *
     * @return
     */
    protected abstract TreeMap<String, String> getUpdateParams();


    /**
     * 提交配置URL
     *
     * @return
     */
    protected abstract String getSubmitUrl();

    /**
     * 提交配置参数类型
     *
     * @return
     */
    protected abstract Type getSubmitType();

    /**
     * 强制升级方法
     * @param status
     */
    @Override
    public void onApkForceUpgrade(int status) {
        ApkForceUpgradeInitView(status);
    }
    protected abstract void ApkForceUpgradeInitView(int status);
}
