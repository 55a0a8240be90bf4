/*
 * Controls a Wi-Fi air conditioner. It caches a config model and a run-data model in fields and
 * keeps copies in a per-user local store keyed by device ID. Each setter changes the cached
 * mConfig and then calls submitConfig, which sends the whole config to the cloud and saves the
 * returned config locally. The refresh methods fetch from the cloud, write to the store, and
 * reload the field from the store. Only the constructor that takes the clife DeviceModel loads
 * cached data, so with the other constructor every setter does nothing until a config refresh
 * succeeds.
 */
package com.calsalio.csleep.app.business.device.subwifi;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.device.DeviceModel;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.AirCondApi;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.model.aircond.AircondConfigModel;
import com.calsalio.csleep.app.model.aircond.AircondRunDataModel;
import com.calsalio.dao.common.BaseDAO;

public class AirCondDev extends BaseWifiDevice {

    private static final long serialVersionUID = -6298068113533050437L;

    /**
     * The order of the constants follows the string codes "1" to "5" below, and setWorkMode
     * translates each constant to its code.
     */
    public enum WorkMode
    {
        WORK_MODE_AUTO, WORK_MODE_COLD, WORK_MODE_CHUSHI, WORK_MODE_WIND, WORK_MODE_HOT 
    }

    public enum WindLevel
    {
        WIND_LEVEL_AUTO, WIND_LEVEL_LOW, WIND_LEVEL_MID, WIND_LEVEL_HIGH 
    }
    
    /**
     * These are the codes stored in the config. Inside the switch bodies, a bare name such as
     * WORK_MODE_COLD resolves to this String field, not to the enum constant of the same name, so
     * WorkMode.WORK_MODE_COLD is written as "2".
     */
    static final String WORK_MODE_AUTO   = "1";
    static final String WORK_MODE_COLD   = "2";
    static final String WORK_MODE_CHUSHI = "3";
    static final String WORK_MODE_WIND   = "4";
    static final String WORK_MODE_HOT    = "5";
    
    static final String WIND_LEVEL_AUTO = "1";
    static final String WIND_LEVEL_LOW  = "2";
    static final String WIND_LEVEL_MID  = "3";
    static final String WIND_LEVEL_HIGH = "4";
    
    /**
     * Null when nothing is stored for this device or when the Wi-Fi-model constructor was used.
     * Every setter checks for null before changing the config or submitting it.
     */
    private AircondConfigModel mConfig;
    private AircondRunDataModel mRunData;
    
    public AirCondDev(DeviceModel dev) {

        super(dev);
        // super(dev) must run first, because both loads look up records by getDeviceID().
        mConfig = loadLocalConfigData();
        mRunData = loadLocalRunData();
    }
    
    /**
     * Leaves mConfig and mRunData null, so callers need refreshConfigFromCloud before any setter
     * has an effect.
     */
    public AirCondDev(com.calsalio.wifi.common.model.DeviceModel dev) {

        super(dev);
    }
    
    public AircondConfigModel loadLocalConfigData() {
        BaseDAO<AircondConfigModel, String> dao = new BaseDAO<AircondConfigModel, String>(CAppContext.getInstance().context(), AircondConfigModel.class, CAppContext.getInstance().user().getUserId());
        return dao.query(super.getDeviceID());
    }

    public void saveLocalConfigData(AircondConfigModel config) {
        BaseDAO<AircondConfigModel, String> dao = new BaseDAO<AircondConfigModel, String>(CAppContext.getInstance().context(), AircondConfigModel.class, CAppContext.getInstance().user().getUserId());
        // insertOrUpdate under the device ID, so each device keeps a single config record that
        // each save replaces.
        dao.insertOrUpdate(config, super.getDeviceID());
    }

    public AircondRunDataModel loadLocalRunData() {
        BaseDAO<AircondRunDataModel, String> dao = new BaseDAO<AircondRunDataModel, String>(CAppContext.getInstance().context(), AircondRunDataModel.class, CAppContext.getInstance().user().getUserId());
        return dao.query(super.getDeviceID());
    }

    public void saveRunDataData(AircondRunDataModel runData) {
        BaseDAO<AircondRunDataModel, String> dao = new BaseDAO<AircondRunDataModel, String>(CAppContext.getInstance().context(), AircondRunDataModel.class, CAppContext.getInstance().user().getUserId());
        dao.insertOrUpdate(runData, super.getDeviceID());
    }    

    
    /**
     * Sends the current mConfig rather than a parameter, so callers change mConfig first and
     * submit after. On success only the local store is updated, and mConfig keeps the object that
     * was changed in memory.
     */
    private void submitConfig(final ICallback<AircondConfigModel> listener) {
        AirCondApi api = new AirCondApi();
        api.setConfig(new ICallback<AircondConfigModel>() {

            @Override
            public void onSuccess(AircondConfigModel response, int id) {
                // A null response skips the save, but the listener is still called with null.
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

    
    public AircondConfigModel getConfig() {
        return mConfig;
    }
    
    public void refreshConfigFromCloud(final ICallback<AircondConfigModel> listener) {
        AirCondApi api = new AirCondApi();
        api.getConfig(new ICallback<AircondConfigModel>() {

            @Override
            public void onSuccess(AircondConfigModel response, int id) {
                if (response != null) {
                    saveLocalConfigData(response);
                    // The field is reloaded from the store instead of being set to the response,
                    // so it matches what was actually saved.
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
    
    
    public AircondRunDataModel getRunData() {
        return mRunData;
    }    

    /**
     * Follows the same save-then-reload order as refreshConfigFromCloud, so getRunData reflects a
     * successful fetch.
     */
    public void refreshRunDataFromClound(final ICallback<AircondRunDataModel> listener) {
        AirCondApi api = new AirCondApi();
        api.getRunData(new ICallback<AircondRunDataModel>() {

            @Override
            public void onSuccess(AircondRunDataModel response, int id) {
                if (response != null) {
                    saveRunDataData(response);
                    mRunData = loadLocalRunData();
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
     * Only "1" becomes "2", and any other value becomes "1". For example, "2" becomes "1" and "0"
     * also becomes "1". A null switch mode throws NullPointerException at equals.
     */
    public void togglePower() {
        if(mConfig != null) {
            if(mConfig.getSwitchMode().equals("1")) {
                mConfig.setSwitchMode("2");
                submitConfig(null);
            }else {
                mConfig.setSwitchMode("1");
                submitConfig(null);
            }
        }
    }
    
    /**
     * A null mode throws NullPointerException at the switch, even when mConfig is null.
     */
    public void setWorkMode(WorkMode mode) {
        switch (mode) {
        case WORK_MODE_AUTO: {
            if(mConfig != null) mConfig.setWorkMode(WORK_MODE_AUTO);
        }
            break;
        case WORK_MODE_COLD: {
            if(mConfig != null) mConfig.setWorkMode(WORK_MODE_COLD);
        }
            break;
        case WORK_MODE_CHUSHI: {
            if(mConfig != null) mConfig.setWorkMode(WORK_MODE_CHUSHI);
        }
            break;
        case WORK_MODE_WIND: {
            if(mConfig != null) mConfig.setWorkMode(WORK_MODE_WIND);
        }
            break;
        case WORK_MODE_HOT: {
            if(mConfig != null) mConfig.setWorkMode(WORK_MODE_HOT);
        }
            break;
        default:
            break;
        }

        if(mConfig != null) {
            submitConfig(null);
        }
    }

    public void setWindLevel(WindLevel level) {
        switch (level) {
        case WIND_LEVEL_AUTO: {
            if(mConfig != null) mConfig.setWindSpeed(WIND_LEVEL_AUTO);
        }
            break;
        case WIND_LEVEL_LOW: {
            if(mConfig != null) mConfig.setWindSpeed(WIND_LEVEL_LOW);
        }
            break;
        case WIND_LEVEL_MID: {
            if(mConfig != null) mConfig.setWindSpeed(WIND_LEVEL_MID);
        }
            break;
        case WIND_LEVEL_HIGH: {
            if(mConfig != null) mConfig.setWindSpeed(WIND_LEVEL_HIGH);
        }
            break;
        default:
            break;
        }

        if(mConfig != null) {
            submitConfig(null);
        }
    }

    
    /**
     * The temperature string is stored and sent without any range or format check.
     */
    public void setTemp(String tmp) {
        if(mConfig != null) {
            mConfig.setTemperatureSet(tmp);
            submitConfig(null);
        }
    }

    public void setWindMode(String mode) {
        if(mConfig != null) {
            mConfig.setWindMode(mode);
            submitConfig(null);
        }
    }

    /**
     * Takes a raw code and skips the WindLevel mapping, so passing "3" has the same effect as
     * setWindLevel(WIND_LEVEL_MID).
     */
    public void setWindSpeed(String windSpeed) {
        if(mConfig != null) {
            mConfig.setWindSpeed(windSpeed);
            submitConfig(null);
        }
    }
    
    /**
     * Only this method and setStartupTime pass a listener to submitConfig, and the other setters
     * pass null, so their results are never reported. If mConfig is null, the listener is never
     * called.
     */
    public void setShutdownTime(String shutdownTime, final ICallback<AircondConfigModel> listener) {
        if(mConfig != null) {
            mConfig.setShutdownTime(shutdownTime);
            submitConfig(listener);
        }
    }

    public void setStartupTime(String startupTime, final ICallback<AircondConfigModel> listener) {
        if(mConfig != null) {
            mConfig.setStartupTime(startupTime);
            submitConfig(listener);
        }
    }
    
    public void setSleepMode(String sleepMode) {
        if(mConfig != null) {
            mConfig.setSleepMode(sleepMode);
            submitConfig(null);
        }
    }



}
