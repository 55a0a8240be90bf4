/*
 * Wraps one Wi-Fi humidifier around the HumidifierConfigModel held in mConfig. The constructor
 * taking the clife DeviceModel loads the stored config for this device ID; the other leaves
 * mConfig null. The two refresh methods fetch through HumidifierApi and store non-null replies
 * locally before telling the listener. Each edit method changes mConfig and sets its update flag
 * from HumidifierOutPacket.getByteBit(list), and while mConfig is null it changes nothing and
 * returns null.
 */
package com.calsalio.csleep.app.business.device.subwifi;

import android.content.Context;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.device.DeviceModel;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.HumidifierApi;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.business.device.packet.out.HumidifierOutPacket;
import com.calsalio.csleep.app.model.humidifier.HumidifierConfigModel;
import com.calsalio.csleep.app.model.humidifier.HumidifierRunDataModel;
import com.calsalio.csleep.app.util.AppPreferencesUtils;
import com.calsalio.dao.common.BaseDAO;

import java.util.List;

/**
 * The edit methods below change mConfig in memory and return it; they neither send nor save it, so
 * callers must pass the result on themselves.
 */
public class HumidifierDev extends BaseWifiDevice {

    /**
     * A fixed value, so serialized instances stay readable while the class changes.
     */
    private static final long serialVersionUID = 4671937550815735071L;

    //雾化量 key:1开  2关
    static final String VALUE_MIST_ON     = "1";
    static final String VALUE_MIST_OFF    = "2";
    //灯光 key:1 full  2 half  3 close
    static final String VALUE_BRIGHTNESS_FULL  = "1";
    /**
     * There is no constant for half light ("2"); setBrightness takes a raw int.
     */
    static final String VALUE_BRIGHTNESS_CLOSE = "3";

    /**
     * Every edit returns this same instance, so a caller holding an earlier result sees later
     * edits too.
     */
    private HumidifierConfigModel mConfig;

    public HumidifierDev(DeviceModel dev) {
        super(dev);
        // The only shown place, apart from a cloud refresh, where mConfig is filled.
        mConfig = loadLocalConfigData();
    }

    public HumidifierDev(com.calsalio.wifi.common.model.DeviceModel dev) {
        // mConfig is not loaded here, so edits return null until refreshConfigFromCloud gets a
        // non-null reply.
        super(dev);
    }

    private HumidifierConfigModel loadLocalConfigData() {
        // A new BaseDAO per call, built from the app context and the current user's ID, reading
        // the row keyed by this device's ID. The save methods use the same arguments, so they hit
        // that same row.
        BaseDAO<HumidifierConfigModel, String> dao = new BaseDAO<HumidifierConfigModel, String>(CAppContext.getInstance().context(), HumidifierConfigModel.class, CAppContext.getInstance().user().getUserId());
        return dao.query(super.getDeviceID());
    }

    private void saveLocalConfigData(HumidifierConfigModel config) {
        BaseDAO<HumidifierConfigModel, String> dao = new BaseDAO<HumidifierConfigModel, String>(CAppContext.getInstance().context(), HumidifierConfigModel.class, CAppContext.getInstance().user().getUserId());
        dao.insertOrUpdate(config, super.getDeviceID());
    }

    /**
     * Run data is stored under the device ID as its own model type but is not kept in a field.
     */
    private void saveRunDataData(HumidifierRunDataModel runData) {
        BaseDAO<HumidifierRunDataModel, String> dao = new BaseDAO<HumidifierRunDataModel, String>(CAppContext.getInstance().context(), HumidifierRunDataModel.class, CAppContext.getInstance().user().getUserId());
        dao.insertOrUpdate(runData, super.getDeviceID());
    }

    public HumidifierConfigModel getConfig() {
        return mConfig;
    }

    /**
     * A non-null reply is saved and then reloaded into mConfig, so later edits build on the stored
     * copy. A null reply is still forwarded to the listener.
     */
    public void refreshConfigFromCloud(final ICallback<HumidifierConfigModel> listener) {
        HumidifierApi api = new HumidifierApi();
        api.getConfig(new ICallback<HumidifierConfigModel>() {

            @Override
            public void onSuccess(HumidifierConfigModel response, int id) {
                if(response != null) {
                    // The save must come before the reload; the other way round, mConfig would
                    // hold the previous row.
                    saveLocalConfigData(response);
                    mConfig = loadLocalConfigData();
                }
                if(listener != null) {
                    listener.onSuccess(response, id);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if(listener != null) {
                    listener.onFailure(code, msg, id);
                }
            }

        }, super.getDeviceID());
    }

    /**
     * A null reply is not saved but is still forwarded. A failure goes only to the listener, and
     * nothing stored changes.
     */
    public void refreshRunDataFromCloud(final ICallback<HumidifierRunDataModel> listener) {
        HumidifierApi api = new HumidifierApi();
        api.getRunData(new ICallback<HumidifierRunDataModel>() {

            @Override
            public void onSuccess(HumidifierRunDataModel response, int id) {
                if(response != null) {
                    saveRunDataData(response);
                }
                if(listener != null) {
                    listener.onSuccess(response, id);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if(listener != null) {
                    listener.onFailure(code, msg, id);
                }
            }

        }, super.getDeviceID());
    }

    /**
     * Mist on ("1") and full light ("1"); the update flag is set from list.
     */
    public HumidifierConfigModel openDevice(List<Integer> list) {
        if (mConfig != null) {
            mConfig.setMist(VALUE_MIST_ON);
            mConfig.setLight(VALUE_BRIGHTNESS_FULL);

            // list is passed through unchanged. The flag is stored as the decimal string of
            // getByteBit's result.
            int updateFlag = HumidifierOutPacket.getByteBit(list);
            mConfig.setUpdateFlag(String.valueOf(updateFlag));
        }
        return mConfig;
    }

    /**
     * Mist off ("2") and light off ("3"), the pair the control screen reads as closed. The timed
     * close is reset to "0", and both saved countdown keys are removed from preferences.
     */
    public HumidifierConfigModel closeDevice(Context mContext, List<Integer> list) {
        if (mConfig != null) {
            mConfig.setMist(VALUE_MIST_OFF);
            mConfig.setLight(VALUE_BRIGHTNESS_CLOSE);
            // Only the timed close is reset. The appointment boot and off times are left as they
            // were.
            mConfig.setTimerPresetTime("0");
            AppPreferencesUtils.removeKey(mContext, "HumidifierOrderTime");
            AppPreferencesUtils.removeKey(mContext, "HumidifierExitTime");

            int updateFlag = HumidifierOutPacket.getByteBit(list);
            mConfig.setUpdateFlag(String.valueOf(updateFlag));
        }
        return mConfig;
    }

    /**
     * @param brightness 1 full, 2 half, 3 close
     */
    public HumidifierConfigModel setBrightness(int brightness, List<Integer> list) {
        if (mConfig != null) {
            // No range check here, so any int is stored as its decimal string: 2 gives "2".
            mConfig.setLight(String.valueOf(brightness));

            int updateFlag = HumidifierOutPacket.getByteBit(list);
            mConfig.setUpdateFlag(String.valueOf(updateFlag));
        }
        return mConfig;
    }

    public HumidifierConfigModel setHumidifierColor(String value, List<Integer> list) {
        if (mConfig != null) {
            // value is stored as given, with no check against the color byte the frames carry.
            mConfig.setColor(value);

            int updateFlag = HumidifierOutPacket.getByteBit(list);
            mConfig.setUpdateFlag(String.valueOf(updateFlag));
        }
        return mConfig;
    }

    /**
     * value (minutes) is stored unchanged as the timed close; closeDevice resets it to "0".
     */
    public HumidifierConfigModel setTimerPresetTime(String value, List<Integer> list) {
        if (mConfig != null) {
            // Stored unchanged, so it should already be minutes, as HumidifierInPacket produces:
            // bytes 1, 30 give "90".
            mConfig.setTimerPresetTime(value);

            int updateFlag = HumidifierOutPacket.getByteBit(list);
            mConfig.setUpdateFlag(String.valueOf(updateFlag));
        }
        return mConfig;
    }

    public HumidifierConfigModel setAppointmentBootTime(String value, List<Integer> list) {
        if (mConfig != null) {
            // Same unit as the timed close; the text is not parsed or checked here.
            mConfig.setAppointmentBootTime(value);

            int updateFlag = HumidifierOutPacket.getByteBit(list);
            mConfig.setUpdateFlag(String.valueOf(updateFlag));
        }
        return mConfig;
    }

    public HumidifierConfigModel setAppointmentOffTime(String value, List<Integer> list) {
        if (mConfig != null) {
            // The off time is independent of the boot time, and neither is compared with the
            // other.
            mConfig.setAppointmentOffTime(value);

            int updateFlag = HumidifierOutPacket.getByteBit(list);
            mConfig.setUpdateFlag(String.valueOf(updateFlag));
        }
        return mConfig;
    }

}
