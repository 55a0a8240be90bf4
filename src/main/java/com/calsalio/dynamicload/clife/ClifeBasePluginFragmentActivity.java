/*
 * Fragment-activity counterpart of the plugin base that keeps a device's configuration and run
 * models in step through DeviceInterface, with no mFrom check. The interface is always fetched in
 * onCreate. Data updates run between onResume and onPause, and submitConfig debounces config
 * submits onto the handler.
 */
package com.calsalio.dynamicload.clife;

import android.os.Bundle;
import android.os.Message;

import com.calsalio.dlplug.sdk.InterfaceManager;
import com.calsalio.dlplug.sdk.inter.DeviceInterface;
import com.calsalio.dynamicload.DLBasePluginFragmentActivity;
import com.calsalio.utils.HandlerUtil;

import java.lang.reflect.Type;
import java.util.TreeMap;

public abstract class ClifeBasePluginFragmentActivity<T,R> extends DLBasePluginFragmentActivity<T,R> {

    /**
     * Hold the submit URL and type read from the subclass at the latest submit.
     */
    private String mUrl;
    private Type mType;

    protected DeviceInterface<T,R> device;
    protected T mConfigModel;
    protected R mRunModel;
    protected String deviceId;

    /**
     * Message 8888 re-reads the submit URL and type on each delivery, so a subclass can change
     * them between calls. It then submits mConfigModel with arg1 as the tag.
     */
    protected HandlerUtil.StaticHandler handler = new HandlerUtil.StaticHandler(new HandlerUtil.MessageListener() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8888:
                    mType = getSubmitType();
                    mUrl = getSubmitUrl();
                    device.submit(ClifeBasePluginFragmentActivity.this,mUrl, mType, mConfigModel, msg.arg1);
                    break;
            }
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            deviceId = savedInstanceState.getString("deviceId");
        }
        // Assigned before super.onCreate, so device is already set while the superclass onCreate
        // runs.
        device= (DeviceInterface<T, R>) InterfaceManager.getDeviceInterface();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // getClass() is called on both models, so a subclass must set them to non-null values
        // before the first onResume.
        device.startDataUpdate(ClifeBasePluginFragmentActivity.this, getUpdateConfUrl(), getUpdateRunUrl(), getUpdateConfType(),
                getUpdateRunType(), getUpdateParams(), mConfigModel.getClass(), mRunModel.getClass());
        super.onResume();
    }

    @Override
    public void onPause() {
        device.stopDataUpdate();
        super.onPause();
    }

    protected abstract void DBCallinitView();

    protected abstract void ErrorCallinitView();

    protected void submitConfig(int tag) {
        Message message = Message.obtain();
        message.what = 8888;
        message.arg1 = tag;
        // Removing the pending message first means that, of several calls spaced less than 2000 ms
        // apart, only the last one submits, 2000 ms after it and with its tag.
        handler.removeMessages(8888);
        handler.sendMessageDelayed(message, 2000);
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
    protected abstract TreeMap<String,String> getUpdateParams();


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
