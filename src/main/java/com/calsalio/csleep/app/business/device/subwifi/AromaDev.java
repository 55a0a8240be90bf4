/*
 * Represents a Wi-Fi aroma diffuser that caches a config model and a run-data model, using the
 * same per-user, device-keyed local store and cloud refresh pattern as the other Wi-Fi devices.
 * The mutator methods only change the cached config and record an update flag. They build this
 * flag from an integer list through AromaOutPacket.getByteBit and return the config to the caller,
 * who must send it, because they do not submit anything themselves. Only the constructor that
 * takes the clife DeviceModel fills the cache.
 */
package com.calsalio.csleep.app.business.device.subwifi;

import android.content.Context;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.device.DeviceModel;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.AromaApi;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.business.device.packet.out.AromaOutPacket;
import com.calsalio.csleep.app.model.aroma.AromaConfigModel;
import com.calsalio.csleep.app.model.aroma.AromaRunDataModel;
import com.calsalio.csleep.app.util.AppPreferencesUtils;
import com.calsalio.dao.common.BaseDAO;

import java.util.List;

public class AromaDev extends BaseWifiDevice {

    private static final long serialVersionUID = -7938752513111175283L;

    //key:1开  2关
    static final String VALUE_POWER_ON    = "1";
    /**
     * The light field uses both these power codes and the brightness codes. Because power-on and
     * full brightness are both "1", openDevice leaves the light at full brightness.
     */
    static final String VALUE_POWER_OFF   = "2";
    //key:1 full  2 half  3 close
    static final String VALUE_BRIGHTNESS_FULL  = "1";
    static final String VALUE_BRIGHTNESS_HALF  = "2";
    static final String VALUE_BRIGHTNESS_CLOSE = "3";

    /**
     * Null until a local record is loaded or a config refresh succeeds. While it is null, every
     * mutator returns null without changing anything.
     */
    private AromaConfigModel mConfig;
    private AromaRunDataModel mRunData;
    
    public enum Brightness
    {
        BRIGHTNESS_FULL, BRIGHTNESS_HALF, BRIGHTNESS_CLOSE
    }

    public AromaDev(DeviceModel dev) {
        super(dev);
        mConfig = loadLocalConfigData();
        mRunData = loadLocalRunData();
    }

    /**
     * Both cached fields stay null with this constructor.
     */
    public AromaDev(com.calsalio.wifi.common.model.DeviceModel dev) {
        super(dev);
    }

    /**
     * Returns the record stored under this device's ID for the current user.
     */
    private AromaConfigModel loadLocalConfigData() {
        BaseDAO<AromaConfigModel, String> dao = new BaseDAO<AromaConfigModel, String>(CAppContext.getInstance().context(), AromaConfigModel.class, CAppContext.getInstance().user().getUserId());
        return dao.query(super.getDeviceID());
    }

    private void saveLocalConfigData(AromaConfigModel config) {
        BaseDAO<AromaConfigModel, String> dao = new BaseDAO<AromaConfigModel, String>(CAppContext.getInstance().context(), AromaConfigModel.class, CAppContext.getInstance().user().getUserId());
        dao.insertOrUpdate(config, super.getDeviceID());
    }

    private AromaRunDataModel loadLocalRunData() {
        BaseDAO<AromaRunDataModel, String> dao = new BaseDAO<AromaRunDataModel, String>(CAppContext.getInstance().context(), AromaRunDataModel.class, CAppContext.getInstance().user().getUserId());
        return dao.query(super.getDeviceID());
    }

    private void saveRunDataData(AromaRunDataModel runData) {
        BaseDAO<AromaRunDataModel, String> dao = new BaseDAO<AromaRunDataModel, String>(CAppContext.getInstance().context(), AromaRunDataModel.class, CAppContext.getInstance().user().getUserId());
        dao.insertOrUpdate(runData, super.getDeviceID());
    }

    /**
     * Sends the mConfig snapshot for the current user and device, and on success saves the
     * response locally without replacing mConfig.
     */
    private void submitConfig(final ICallback<AromaConfigModel> listener) {
        AromaApi api = new AromaApi();
        api.setConfig(new ICallback<AromaConfigModel>() {

            @Override
            public void onSuccess(AromaConfigModel response, int id) {
                if(response != null) {
                    saveLocalConfigData(response);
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
            
        }, CAppContext.getInstance().user().getUserId(), super.getDeviceID(), mConfig);
    }

    
    public AromaConfigModel getConfig() {
        return mConfig;
    }
    
    public void refreshConfigFromCloud(final ICallback<AromaConfigModel> listener) {
        AromaApi api = new AromaApi();
        api.getConfig(new ICallback<AromaConfigModel>() {

            @Override
            public void onSuccess(AromaConfigModel response, int id) {
                if(response != null) {
                    saveLocalConfigData(response);
                    // The field is reloaded from the store so it matches the saved copy.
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

    public AromaRunDataModel getRunData() {
        return mRunData;
    }    

    /**
     * Run data is only written to the store here and mRunData is not reassigned, so getRunData
     * keeps returning the value loaded in the constructor.
     */
    public void refreshRunDataFromCloud(final ICallback<AromaRunDataModel> listener) {
        AromaApi api = new AromaApi();
        api.getRunData(new ICallback<AromaRunDataModel>() {

            @Override
            public void onSuccess(AromaRunDataModel response, int id) {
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
     * Sets mist and light to "1", then stores the integer from getByteBit as a decimal string. For
     * example, a result of 5 is stored as "5". The return value is null when no config is cached.
     */
    public AromaConfigModel openDevice(List<Integer> list) {
        if (mConfig != null) {
            mConfig.setMist(VALUE_POWER_ON);
            mConfig.setLight(VALUE_POWER_ON);

            int updateFlag = AromaOutPacket.getByteBit(list);
            mConfig.setUpdateFlag(String.valueOf(updateFlag));
        }
        return mConfig;
    }

    /**
     * Sets mist and light to "3" and the close timer to "0". It also removes the two stored aroma
     * time preferences, but only when a config is cached.
     */
    public AromaConfigModel closeDevice(Context mContext, List<Integer> list) {
        if (mConfig != null) {
            mConfig.setMist("3");
            mConfig.setLight("3");
            mConfig.setTimeClose("0");
            AppPreferencesUtils.removeKey(mContext, "AromaOrderTime");
            AppPreferencesUtils.removeKey(mContext, "AromaExitTime");

            int updateFlag = AromaOutPacket.getByteBit(list);
            mConfig.setUpdateFlag(String.valueOf(updateFlag));
        }
        return mConfig;
    }

    /**
     * Stores the timer value as given, then records the update flag in the same way as openDevice.
     */
    public AromaConfigModel planPowerOff(String value, List<Integer> list) {
        if (mConfig != null) {
            mConfig.setTimeClose(value);

            int updateFlag = AromaOutPacket.getByteBit(list);
            mConfig.setUpdateFlag(String.valueOf(updateFlag));
        }
        return mConfig;
    }

    public AromaConfigModel setPresetStartupTime(String value, List<Integer> list) {
        if (mConfig != null) {
            mConfig.setPresetStartupTime(value);

            int updateFlag = AromaOutPacket.getByteBit(list);
            mConfig.setUpdateFlag(String.valueOf(updateFlag));
        }
        return mConfig;
    }

    public AromaConfigModel setAromaColor(String value, List<Integer> list) {
        if (mConfig != null) {
            mConfig.setColor(value);

            int updateFlag = AromaOutPacket.getByteBit(list);
            mConfig.setUpdateFlag(String.valueOf(updateFlag));
        }
        return mConfig;
    }

    public AromaConfigModel setPresetShutdownTime(String value, List<Integer> list) {
        if (mConfig != null) {
            mConfig.setPresetShutdownTime(value);

            int updateFlag = AromaOutPacket.getByteBit(list);
            mConfig.setUpdateFlag(String.valueOf(updateFlag));
        }
        return mConfig;
    }

    /**
     * The update flag is set before the light changes, and the two steps do not depend on each
     * other. A null bright throws NullPointerException at the switch, even when mConfig is null.
     * BRIGHTNESS_CLOSE writes "3", the same light value that closeDevice uses.
     */
    public AromaConfigModel setBrightness(Brightness bright, List<Integer> list) {
        if (mConfig != null) {
            int updateFlag = AromaOutPacket.getByteBit(list);
            mConfig.setUpdateFlag(String.valueOf(updateFlag));
        }
        switch (bright) {
            case BRIGHTNESS_FULL: {
                if (mConfig != null)
                    mConfig.setLight(VALUE_BRIGHTNESS_FULL);
            }
            break;
            case BRIGHTNESS_HALF: {
                if (mConfig != null)
                    mConfig.setLight(VALUE_BRIGHTNESS_HALF);
            }
            break;
            case BRIGHTNESS_CLOSE: {
                if (mConfig != null)
                    mConfig.setLight(VALUE_BRIGHTNESS_CLOSE);
            }
            break;
            default:
            break;
        }
        return mConfig;
    }

}
