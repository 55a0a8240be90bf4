/*
 * Pairs one Wi-Fi LED light with the app. A WifiDevice created with this object as listener sends
 * LedConfigModel commands, while paserM2B and paserB2M turn models into bytes and bytes into
 * LedConfigModel or LedRunDataModel by command number. submit sends the stored ledConfig to LedApi
 * with the current user's id and the light id, and passes the result to the given callback.
 */
package com.calsalio.csleep.app.business.device.bussiness;

import android.content.Context;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.LedApi;
import com.calsalio.csleep.app.business.device.packet.in.LedInPacket;
import com.calsalio.csleep.app.business.device.packet.out.LedOutPacket;
import com.calsalio.csleep.app.model.led.LedConfigModel;
import com.calsalio.csleep.app.util.ToastUtils;
import com.calsalio.wifidevice.biz.WifiBizCallback;
import com.calsalio.wifidevice.biz.WifiBizListener;
import com.calsalio.wifidevice.biz.WifiDevice;

/**
 * led Bussiness
 */
public class LedBussiness implements WifiBizListener{
    private WifiBizListener wifiListener;
    private Context context;
    private WifiDevice wifiDev;
    private LedConfigModel ledConfig;

    public LedBussiness(Context context,LedConfigModel ledConfig,String mDeviceMac,byte[] common,ServiceManager serviceManager) {
        this.context = context;
        this.wifiListener = this;
        this.ledConfig = ledConfig;
        if(wifiDev == null) {
            try {
                // A failed construction is printed and leaves wifiDev null.
                wifiDev = new WifiDevice(mDeviceMac, common, wifiListener, serviceManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void submitConfig(LedConfigModel ledConfig,WifiBizCallback icallback){
        if(NetworkUtils.isNetworkAvailable(context)) {
            // Replaces the shared ledConfig before sending; this is the value submit later
            // uploads.
            this.ledConfig = ledConfig;
            wifiDev.sendCmd(ledConfig,icallback);

        }else{
            ToastUtils.showShort(context,"亲，您的网络已经断开，请检查您的网络！");
        }
    }


    @Override
    public byte[] paserM2B(int cmd, Object object) {
        byte[] b = null;
        // Only config models are encoded; for any other command null is returned.
        if (cmd == 1 ){
            b = LedOutPacket.toConfigBytes((LedConfigModel) object);
        }
        return b;
    }

    @Override
    public Object paserB2M(int cmd,byte[] bytes) {
        Object object = null;
        // Command 1 decodes the 22-byte config layout and command 2 the 23-byte run layout; any
        // other command gives null.
        if (cmd == 1) {
            object = LedInPacket.toConfigModel(bytes);
        } else if (cmd == 2) {
            object = LedInPacket.toRunModel(bytes);
        }
        return object;
    }

    @Override
    public void submit(Object data, final WifiBizCallback callback) {
        new LedApi().setConfig(new ICallback<LedConfigModel>() {
            @Override
            public void onSuccess(LedConfigModel t, int id) {
                callback.onSuccess(t,id);
            }

            @Override
            public void onFailure(int errCode, String msg, int id) {
                callback.onFailure(errCode,msg,id);
            }
        } , CAppContext.getInstance().user().getUserId(),ledConfig.getLightId(),ledConfig);
    }
}
