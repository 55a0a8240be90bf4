/*
 * Keeps an LED device's configuration and run data in memory, mirrored with per-user local storage
 * and with the cloud through LedApi. The fuller constructor reads both models from local storage.
 * The refresh methods fetch from the cloud, store any non-null reply locally and pass the result
 * or failure to the caller's listener. The setters only edit the in-memory config object, stamp
 * its update flag from a list of bit positions and return it, so mConfig is the state every method
 * shares.
 */
package com.calsalio.csleep.app.business.device.subwifi;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.device.DeviceModel;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.LedApi;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.business.device.packet.out.AromaOutPacket;
import com.calsalio.csleep.app.business.device.packet.out.LedOutPacket;
import com.calsalio.csleep.app.model.led.LedConfigModel;
import com.calsalio.csleep.app.model.led.LedRunDataModel;
import com.calsalio.dao.common.BaseDAO;

import java.util.List;

public class LedDev extends BaseWifiDevice {

    private static final long serialVersionUID = 1988617843721787054L;

    /**
     * Both models are read from local storage by this device's ID under the current user; either
     * may be null if nothing was stored yet, and the setters then change nothing and return null.
     */
    public LedDev(DeviceModel dev) {
        super(dev);

        mConfig = loadLocalConfigData();
        mRunData = loadLocalRunData();
    }

    /**
     * Nothing is loaded here, so mConfig and mRunData stay null; only refreshConfigFromCloud later
     * assigns mConfig.
     */
    public LedDev(com.calsalio.wifi.common.model.DeviceModel dev) {
        super(dev);
    }

    /*
     * LOCAL FIELDS
     */

    /**
     * The constant BRIGHTNESS_CLOSE.
     */
    static final String BRIGHTNESS_CLOSE = "0";
    /**
     * The constant BRIGHTNESS_RED.
     */
    static final String BRIGHTNESS_RED = "1";
    /**
     * The constant BRIGHTNESS_REST.
     */
    static final String BRIGHTNESS_REST = "2";
    /**
     * The constant BRIGHTNESS_NIGHT.
     */
    static final String BRIGHTNESS_NIGHT = "3";

    /**
     * The type Brightness.
     */
    public enum Brightness {
        /**
         * Brightness red brightness.
         */
        BRIGHTNESS_RED,
        /**
         * Brightness rest brightness.
         */
        BRIGHTNESS_REST,
        /**
         * Brightness night brightness.
         */
        BRIGHTNESS_NIGHT,
        /**
         * Brightness close brightness.
         */
        BRIGHTNESS_CLOSE
    }

    /**
     * The M config.
     */
    private LedConfigModel mConfig;
    /**
     * The M run data.
     */
    private LedRunDataModel mRunData;

    /*
     *
     * LOCAL DATA
     *
     */
    private LedConfigModel loadLocalConfigData() {
        // A new DAO is built on each call and scoped to the current user's ID, so stored configs
        // are kept per user and per device.
        BaseDAO<LedConfigModel, String> dao = new BaseDAO<LedConfigModel, String>(
                CAppContext.getInstance().context(), LedConfigModel.class,
                CAppContext.getInstance().user().getUserId());
        // The device ID is the same key that saveLocalConfigData writes under, so this reads back
        // the last saved config.
        return dao.query(super.getDeviceID());
    }

    private void saveLocalConfigData(LedConfigModel config) {
        BaseDAO<LedConfigModel, String> dao = new BaseDAO<LedConfigModel, String>(
                CAppContext.getInstance().context(), LedConfigModel.class,
                CAppContext.getInstance().user().getUserId());
        // Inserts on the first save and overwrites afterwards, which leaves at most one config
        // record per device for each user.
        dao.insertOrUpdate(config, super.getDeviceID());
    }

    /**
     * Uploads the in-memory mConfig for this user and device; a non-null reply is written to local
     * storage, and the listener, if given, receives the same reply or failure.
     */
    private void submitConfig(ICallback<LedConfigModel> listener) {
        LedApi api = new LedApi();
        // mConfig is sent as it currently is, including any update flag stamped by the setters.
        api.setConfig(new ICallback<LedConfigModel>() {
            @Override
            public void onSuccess(LedConfigModel response, int id) {
                if (response != null) {
                    saveLocalConfigData(response);
                }
                if (listener != null) {
                    listener.onSuccess(response, id);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (listener != null) {
                    listener.onFailure(code, msg, id);
                }
            }
        }, CAppContext.getInstance().user().getUserId(), super.getDeviceID(), mConfig);
    }

    private LedRunDataModel loadLocalRunData() {
        BaseDAO<LedRunDataModel, String> dao = new BaseDAO<LedRunDataModel, String>(
                CAppContext.getInstance().context(), LedRunDataModel.class,
                CAppContext.getInstance().user().getUserId());
        return dao.query(super.getDeviceID());
    }

    private void saveRunDataData(LedRunDataModel runData) {
        BaseDAO<LedRunDataModel, String> dao = new BaseDAO<LedRunDataModel, String>(
                CAppContext.getInstance().context(), LedRunDataModel.class,
                CAppContext.getInstance().user().getUserId());
        dao.insertOrUpdate(runData, super.getDeviceID());
    }

    /**
     * 获取本地配置对象
     *
     * @return 配置对象
     */
    public LedConfigModel getConfig() {
        return mConfig;
    }

    /**
     * 从云端获取配置
     *
     * @param listener 监听器
     */
    public void refreshConfigFromCloud(final ICallback<LedConfigModel> listener) {
        LedApi api = new LedApi();
        api.getConfig(new ICallback<LedConfigModel>() {
            @Override
            public void onSuccess(LedConfigModel response, int id) {
                // A null reply skips storing but still reaches the listener as a success.
                if (response != null) {
                    // Saving and then reading back makes mConfig the stored copy rather than the
                    // response object itself.
                    saveLocalConfigData(response);
                    //更新本地配置
                    mConfig = loadLocalConfigData();
                }
                if (listener != null) {
                    listener.onSuccess(response, id);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (listener != null) {
                    listener.onFailure(code, msg, id);
                }
            }
        }, super.getDeviceID());
    }

    /**
     * 获取本地运行数据对象
     *
     * @return 运行数据对象
     */
    public LedRunDataModel getRunData() {
        return mRunData;
    }

    /**
     * 从云端获取运行数据
     *
     * @param listener 监听器
     */
    public void refreshRunDataFromCloud(final ICallback<LedRunDataModel> listener) {
        LedApi api = new LedApi();
        // Same flow as the config refresh: a non-null reply is stored locally, then the result or
        // failure is forwarded to the listener.
        api.getRunData(new ICallback<LedRunDataModel>() {
            @Override
            public void onSuccess(LedRunDataModel response, int id) {
                if (response != null) {
                    saveRunDataData(response);
                }
                if (listener != null) {
                    listener.onSuccess(response, id);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (listener != null) {
                    listener.onFailure(code, msg, id);
                }
            }
        }, super.getDeviceID());
    }

    /**
     * 开关
     *
     * @param status 开关状态
     * @return 配置信息
     */
    public LedConfigModel togglePower(String status, List<Integer> tInts) {
        // Only memory changes here; nothing is stored or sent by this method.
        if (mConfig != null) {
            mConfig.setSwitchStatus(status);

            // The flag byte built from tInts is kept as its signed decimal string, so a byte with
            // the top bit set appears with a minus sign.
            byte behavior = LedOutPacket.getByteBit(tInts);
            mConfig.setUpdateFlag(String.valueOf(behavior));
        }
        return mConfig;
    }

    /**
     * 调整亮度
     *
     * @param lightness 亮度
     * @return 配置信息
     */
    public LedConfigModel setLightness(String lightness, List<Integer> tInts) {
        // Same pattern as togglePower: the value is kept as a string, the previous flag is
        // replaced, and a missing config makes this return null.
        if (mConfig != null) {
            mConfig.setLightness(lightness);

            byte behavior = LedOutPacket.getByteBit(tInts);
            mConfig.setUpdateFlag(String.valueOf(behavior));
        }
        return mConfig;
    }

    /**
     * 调整色温
     *
     * @param colorTemp 色温
     * @return 配置信息
     */
    public LedConfigModel setColorTemp(String colorTemp, List<Integer> tInts) {
        // Same pattern again, changing only the colour temperature and the update flag.
        if (mConfig != null) {
            mConfig.setColorTemp(colorTemp);

            byte behavior = LedOutPacket.getByteBit(tInts);
            mConfig.setUpdateFlag(String.valueOf(behavior));
        }
        return mConfig;
    }

    /**
     * 调整情景（亮度）
     *
     * @param brightness 情景（亮度） @return 配置信息
     */
    public LedConfigModel setBrightness(Brightness brightness, List<Integer> tInts) {

        if (mConfig != null) {
            // The flag is replaced before the switch, so every scene, close included, overwrites
            // it; this byte comes from AromaOutPacket's helper.
            byte behavior = AromaOutPacket.getByteBit(tInts);
            mConfig.setUpdateFlag(String.valueOf(behavior));
        }

        // A null brightness throws NullPointerException here, after the flag has already been
        // changed.
        switch (brightness) {
            // Each scene stores its string constant as the scene mode and writes presets, for
            // example rest gives lightness "8" with colour temp "2" and night gives "2" with "1".
            case BRIGHTNESS_RED:
                if (mConfig != null) {
                    mConfig.setSceneMode(BRIGHTNESS_RED);
                    // Red writes lightness "10" only, so the colour temperature keeps whatever
                    // value it had.
                    mConfig.setLightness("10");
                }
                break;
            case BRIGHTNESS_REST:
                if (mConfig != null) {
                    mConfig.setSceneMode(BRIGHTNESS_REST);
                    mConfig.setLightness("8");
                    mConfig.setColorTemp("2");
                }
                break;
            case BRIGHTNESS_NIGHT:
                if (mConfig != null) {
                    mConfig.setSceneMode(BRIGHTNESS_NIGHT);
                    mConfig.setLightness("2");
                    mConfig.setColorTemp("1");
                }
                break;
            case BRIGHTNESS_CLOSE:
                if (mConfig != null) {
                    // Close changes only the scene mode; switch status, lightness and colour
                    // temperature keep their values.
                    mConfig.setSceneMode(BRIGHTNESS_CLOSE);
                }
                break;
            default:
                break;
        }
        // The same mutated object is returned, or null when no config was loaded.
        return mConfig;
    }


}
