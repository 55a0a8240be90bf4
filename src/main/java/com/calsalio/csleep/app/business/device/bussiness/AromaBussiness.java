/*
 * Connects one Wi-Fi aroma device to the app. The constructor builds a WifiDevice with this object
 * as its WifiBizListener, and submitConfig sends a config model through that device. As listener,
 * the object converts between models and bytes by command number: 1 for config and 2 for run data.
 * Its submit uploads the stored config to AromaApi under the current user's id. The aromaConfig
 * field is shared state: submitConfig replaces it before sending, so any later submit uploads the
 * latest config rather than its data argument.
 */
package com.calsalio.csleep.app.business.device.bussiness;

import android.content.Context;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.AromaApi;
import com.calsalio.csleep.app.business.device.packet.in.AromaInPacket;
import com.calsalio.csleep.app.business.device.packet.out.AromaOutPacket;
import com.calsalio.csleep.app.model.aroma.AromaConfigModel;
import com.calsalio.csleep.app.util.ToastUtils;
import com.calsalio.wifidevice.biz.WifiBizCallback;
import com.calsalio.wifidevice.biz.WifiBizListener;
import com.calsalio.wifidevice.biz.WifiDevice;

/**
 * Aroma Bussiness
 */
public class AromaBussiness implements WifiBizListener{
    private WifiBizListener wifiListener;
    private Context context;
    private WifiDevice wifiDev;
    private AromaConfigModel aromaConfig;

    public AromaBussiness(Context context,AromaConfigModel aromaConfig,String mDeviceMac,byte[] common,ServiceManager serviceManager) {
        this.context = context;
        this.wifiListener = this;
        this.aromaConfig = aromaConfig;
        if(wifiDev == null) {
            try {
                // If construction throws, the exception is only printed and wifiDev stays null, so
                // the object still exists but submitConfig sends nothing.
                wifiDev = new WifiDevice(mDeviceMac, common, wifiListener, serviceManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only with a network and a constructed device does this store the config and send it. Without
     * a network it shows a toast; in either failing case icallback is never called.
     */
    public void submitConfig(AromaConfigModel aromaConfig,WifiBizCallback icallback){
        if(NetworkUtils.isNetworkAvailable(context)) {
            if (wifiDev == null) {
                return;
            }
            // Stored before sending so that submit, which reads this field, uploads the same
            // config that went to the device.
            this.aromaConfig = aromaConfig;
            wifiDev.sendCmd(aromaConfig,icallback);

        }else{
            ToastUtils.showShort(context,"亲，您的网络已经断开，请检查您的网络！");
        }
    }


    @Override
    public byte[] paserM2B(int cmd, Object object) {
        byte[] b = null;
        // Only command 1 is encoded; any other command yields null.
        if (cmd == 1 ){
            b = AromaOutPacket.toConfigBytes((AromaConfigModel) object);
        }
        return b;
    }

    @Override
    public Object paserB2M(int cmd,byte[] bytes) {
        Object object = null;
        if (cmd == 1) {
            object = AromaInPacket.toConfigModel(bytes);
        } else if (cmd == 2) {
            object = AromaInPacket.toRunModel(bytes);
        }
        return object;
    }

    @Override
    public void submit(Object data, final WifiBizCallback callback) {
        new AromaApi().setConfig(new ICallback<AromaConfigModel>() {
            @Override
            public void onSuccess(AromaConfigModel t, int id) {
                // Results pass straight through to the caller's callback with the same id.
                callback.onSuccess(t,id);
            }

            @Override
            public void onFailure(int errCode, String msg, int id) {
                callback.onFailure(errCode,msg,id);
            }
        } , CAppContext.getInstance().user().getUserId(),aromaConfig.getAromaId(),aromaConfig);
    }
}
