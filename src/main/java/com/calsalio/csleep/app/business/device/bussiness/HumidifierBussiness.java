/*
 * Binds one Wi-Fi humidifier to the app: a WifiDevice built with this object as listener carries
 * HumidifierConfigModel commands. The listener methods turn models into bytes and bytes into
 * models via HumidifierOutPacket and HumidifierInPacket. Command 1 maps to the config layout, and
 * on the inbound side command 2 maps to run data. submit uploads the stored humidifierConfig
 * through HumidifierApi with the current user's id and the config's humidifier id, and forwards
 * success or failure unchanged.
 */
package com.calsalio.csleep.app.business.device.bussiness;

import android.content.Context;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.HumidifierApi;
import com.calsalio.csleep.app.business.device.packet.in.HumidifierInPacket;
import com.calsalio.csleep.app.business.device.packet.out.HumidifierOutPacket;
import com.calsalio.csleep.app.model.humidifier.HumidifierConfigModel;
import com.calsalio.csleep.app.util.ToastUtils;
import com.calsalio.wifidevice.biz.WifiBizCallback;
import com.calsalio.wifidevice.biz.WifiBizListener;
import com.calsalio.wifidevice.biz.WifiDevice;

/**
 * humidifier Bussiness
 */
public class HumidifierBussiness implements WifiBizListener{
    private WifiBizListener wifiListener;
    private Context context;
    private WifiDevice wifiDev;
    private HumidifierConfigModel humidifierConfig;

    public HumidifierBussiness(Context context,HumidifierConfigModel humidifierConfig,String mDeviceMac,byte[] common,ServiceManager serviceManager) {
        this.context = context;
        this.wifiListener = this;
        this.humidifierConfig = humidifierConfig;
        if(wifiDev == null) {
            try {
                wifiDev = new WifiDevice(mDeviceMac, common, wifiListener, serviceManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void submitConfig(HumidifierConfigModel humidifierConfig,WifiBizCallback icallback){
        if(NetworkUtils.isNetworkAvailable(context)) {
            // The config is stored whenever the network is up, even if wifiDev is null and nothing
            // is sent, so a later submit still uploads it.
            this.humidifierConfig = humidifierConfig;
            if (wifiDev != null) {
                wifiDev.sendCmd(humidifierConfig,icallback);
            }

        }else{
            // Offline, the toast is the only feedback and icallback is never invoked.
            ToastUtils.showShort(context,"亲，您的网络已经断开，请检查您的网络！");
        }
    }


    @Override
    public byte[] paserM2B(int cmd, Object object) {
        byte[] b = null;
        if (cmd == 1 ){
            b = HumidifierOutPacket.toConfigBytes((HumidifierConfigModel) object);
        }
        return b;
    }

    @Override
    public Object paserB2M(int cmd,byte[] bytes) {
        // Returns null for any command other than 1 or 2.
        Object object = null;
        if (cmd == 1) {
            object = HumidifierInPacket.toConfigModel(bytes);
        } else if (cmd == 2) {
            object = HumidifierInPacket.toRunModel(bytes);
        }
        return object;
    }

    @Override
    public void submit(Object data, final WifiBizCallback callback) {
        // The data argument is not read; the upload always uses the humidifierConfig field.
        new HumidifierApi().setConfig(new ICallback<HumidifierConfigModel>() {
            @Override
            public void onSuccess(HumidifierConfigModel t, int id) {
                callback.onSuccess(t,id);
            }

            @Override
            public void onFailure(int errCode, String msg, int id) {
                callback.onFailure(errCode,msg,id);
            }
        } , CAppContext.getInstance().user().getUserId(),humidifierConfig.getHumidifierId(),humidifierConfig);
    }
}
