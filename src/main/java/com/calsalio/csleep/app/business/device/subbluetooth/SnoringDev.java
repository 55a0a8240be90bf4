/*
 * Gives access to snoring-monitor data through static helpers and uses no instance state. The
 * three query helpers pass their arguments unchanged to a new SnoringApi, and only when a listener
 * is supplied. The other two read and write SnoringDataModel records in a local store that is
 * scoped to the current user.
 */
package com.calsalio.csleep.app.business.device.subbluetooth;

import com.calsalio.clife.model.device.DeviceModel;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.SnoringApi;
import com.calsalio.csleep.app.business.device.BaseBleDevice;
import com.calsalio.csleep.app.business.device.IBleDevListener;
import com.calsalio.csleep.app.model.snoring.SnoringDataModel;
import com.calsalio.dao.common.BaseDAO;

import java.util.List;

/**
 * 鼾声仪
 */
public class SnoringDev extends BaseBleDevice {

    private static final long serialVersionUID = 1L;

    public SnoringDev(DeviceModel dev) {
        super(dev);
    }

    /**
     * When the listener is null, no request is sent at all. The count and dateTime strings go to
     * the API as given, without checks.
     */
    public static void getSnoringForDataCount(IBleDevListener<List<SnoringDataModel>> listener, String devId, String count, String dateTime) {
        if (listener != null) {
            new SnoringApi().getSnoringDataBeforeDayInCount(listener, devId,count,dateTime);
        }
    }

    public static void getSnoringForData(IBleDevListener<SnoringDataModel> listener,String devId,String dateTime){
        if (listener != null) {
            new SnoringApi().getSnoringForDay(listener,devId,dateTime);
        }
    }

    public static void getSnoringForDataList(IBleDevListener<List<SnoringDataModel>> listener,String devId,String dateTime){
        if (listener != null) {
            new SnoringApi().getSnoringForDayList(listener,devId,dateTime);
        }
    }

    /**
     * 获取本地的鼾鸣仪配置信息
     */
    public static SnoringDataModel getLocalConfigData(String devIdString) {
        // The store is opened for the current user's ID, so a record saved while another user was
        // active is not found here.
        BaseDAO<SnoringDataModel, String> dao = new BaseDAO<SnoringDataModel, String>(CAppContext.getInstance().context(), SnoringDataModel.class, CAppContext.getInstance().user().getUserId());
        return dao.query(devIdString);
    }

    /**
     * 保存鼾鸣仪配置信息到本地
     */
    public static void saveLocalConfigData(SnoringDataModel snoringDataModel) {
        BaseDAO<SnoringDataModel, String> dao = new BaseDAO<SnoringDataModel, String>(CAppContext.getInstance().context(), SnoringDataModel.class, CAppContext.getInstance().user().getUserId());
        // The record is keyed by its snoringId, so getLocalConfigData finds it only when the
        // caller passes that same value as devIdString.
        dao.insertOrUpdate(snoringDataModel, snoringDataModel.getSnoringId());
    }
}
