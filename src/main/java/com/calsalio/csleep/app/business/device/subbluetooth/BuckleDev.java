/*
 * Wraps a buckle device model as a BLE device and offers static helpers for its data. Server
 * history comes through BuckleApi, delivered to an IBleDevListener; the latest record is cached
 * locally in a per-user DAO keyed by device id.
 */
package com.calsalio.csleep.app.business.device.subbluetooth;

import com.calsalio.clife.model.device.DeviceModel;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.BuckleApi;
import com.calsalio.csleep.app.business.device.BaseBleDevice;
import com.calsalio.csleep.app.business.device.IBleDevListener;
import com.calsalio.csleep.app.model.buckle.BuckleDataModel;
import com.calsalio.dao.common.BaseDAO;

import java.util.List;

public class BuckleDev extends BaseBleDevice {
	private static final long serialVersionUID = 1L;

	public BuckleDev(DeviceModel dev) {
		super(dev);
	}

	public static void getBuckleForDataCount(
			IBleDevListener<List<BuckleDataModel>> listener, String devId,
			String count, String dateTime) {
		if (listener != null) {
			// Skipped when the listener is null, since there would be nowhere to deliver the
			// result.
			new BuckleApi().getbuckleDataBeforeDayInCount(listener, devId,
					count, dateTime);
		}
	}

	public static BuckleDataModel getLocalConfigData(String devIdString) {
		// The DAO is scoped by the current user id, so each user sees only their own cached
		// records.
		BaseDAO<BuckleDataModel, String> sleepConfigDao = new BaseDAO<BuckleDataModel, String>(
				CAppContext.getInstance().context(), BuckleDataModel.class,
				CAppContext.getInstance().user().getUserId());
		return sleepConfigDao.query(devIdString);
	}

	public static void saveLocalConfigData(BuckleDataModel buckleDataModel) {
		BaseDAO<BuckleDataModel, String> sleedConfigDao = new BaseDAO<BuckleDataModel, String>(
				CAppContext.getInstance().context(), BuckleDataModel.class,
				CAppContext.getInstance().user().getUserId());
		// The record's own device id is the key, so saving again for the same device replaces the
		// earlier record.
		sleedConfigDao
				.insertOrUpdate(buckleDataModel, buckleDataModel.getDevId());
	}

}
