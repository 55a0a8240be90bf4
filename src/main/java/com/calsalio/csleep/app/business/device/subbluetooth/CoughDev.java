/*
 * Wraps a cough monitor as a BLE device and offers static helpers for its data. Local records are
 * cached in a DAO scoped to the current user and keyed by the cough id the caller passes. Server
 * history comes through CoughApi, either as a count of records before a time or as a date range.
 */
package com.calsalio.csleep.app.business.device.subbluetooth;

import com.calsalio.clife.model.device.DeviceModel;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.CoughApi;
import com.calsalio.csleep.app.business.device.BaseBleDevice;
import com.calsalio.csleep.app.business.device.IBleDevListener;
import com.calsalio.csleep.app.model.cough.CoughDataBeforeModel;
import com.calsalio.csleep.app.model.cough.CoughDataModel;
import com.calsalio.dao.common.BaseDAO;

import java.util.List;

public class CoughDev extends BaseBleDevice{
	private static final long serialVersionUID = 1L;
	
	public CoughDev(DeviceModel dev){
		super(dev);
	}
	
	/**
	 * 根据coughId查询本地数据
	 * 
	 * @param coughId
	 * @return
	 */
	public static CoughDataBeforeModel loadLocalConfigData(String coughId) {
		// Returns whatever the per-user DAO holds under coughId, typically what
		// saveLocalConfigData stored.
		BaseDAO<CoughDataBeforeModel, String> dao = new BaseDAO<CoughDataBeforeModel, String>(CAppContext.getInstance().context(), CoughDataBeforeModel.class, CAppContext.getInstance().user().getUserId());
		return dao.query(coughId);
	}

	/**
	 * 保存数据到本地
	 * 
	 * @param config
	 * @param coughId
	 */
	public static void saveLocalConfigData(CoughDataBeforeModel config, String coughId) {
		BaseDAO<CoughDataBeforeModel, String> dao = new BaseDAO<CoughDataBeforeModel, String>(CAppContext.getInstance().context(), CoughDataBeforeModel.class, CAppContext.getInstance().user().getUserId());
		// The caller supplies the key separately from the model, so loading must use the same
		// coughId that saving used.
		dao.insertOrUpdate(config, coughId);
	}
	
	/**
	 * 按条数读取服务器数据
	 * @param listener
	 * @param coughBoxId
	 * @param count
	 * @param endTime
	 */
	public static void getCoughDataByBeforeDate(
			IBleDevListener<List<CoughDataBeforeModel>> listener,
			String coughBoxId, String count, String endTime) {
		// Requests without a listener are dropped, since no result could be delivered.
		if (listener != null) {
			new CoughApi().getCoughDataByBeforeDate(listener, coughBoxId,
					count, endTime);
		}
	}
	
	/**
	 * 按时间段读取服务器数据
	 * @param listener
	 * @param coughBoxId
	 * @param startDate
	 * @param endDate
	 * @param timeZone
	 */
	public static void getCoughDataByDate(
			IBleDevListener<List<CoughDataModel>> listener, String coughBoxId,
			String startDate, String endDate, String timeZone) {
		if (listener != null) {
			// Passes the range and time zone unchanged, with a final flag of true.
			new CoughApi().getCoughDataByDate(listener, coughBoxId,
					startDate, endDate, timeZone, true);
		}
	}
	
}
