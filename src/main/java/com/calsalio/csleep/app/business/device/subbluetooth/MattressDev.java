/*
 * Wraps a smart mattress as a BLE device and connects it to its sleep data. Stored sleep records
 * are cached per user under a mattress id; server queries and uploads go through MattressApi.
 * bytesToRTDModel decodes a real-time BLE payload into a RealTimeDataModel, and setMattressConfig
 * sends a sleep status with the current user and default house.
 */
package com.calsalio.csleep.app.business.device.subbluetooth;

import android.util.Log;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.device.DeviceModel;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.MattressApi;
import com.calsalio.csleep.app.business.device.BaseBleDevice;
import com.calsalio.csleep.app.business.device.IBleDevListener;
import com.calsalio.csleep.app.model.mattress.RealTimeDataModel;
import com.calsalio.csleep.app.model.mattress.SleepDataModel;
import com.calsalio.dao.common.BaseDAO;

import java.util.List;

public class MattressDev extends BaseBleDevice {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "MattressDev";
	public MattressDev(DeviceModel dev){
		super(dev);
	}
	
	/**
	 * 根据mattressId查询本地数据
	 * 
	 * @param mattressId
	 * @return
	 */
	public static SleepDataModel loadLocalConfigData(String mattressId) {
		// The DAO is scoped to the current user id, so lookups only see that user's cached
		// records.
		BaseDAO<SleepDataModel, String> dao = new BaseDAO<SleepDataModel, String>(CAppContext.getInstance().context(), SleepDataModel.class, CAppContext.getInstance().user().getUserId());
		return dao.query(mattressId);
	}

	/**
	 * 保存数据到本地
	 * 
	 * @param config
	 * @param mattressId
	 */
	public static void saveLocalConfigData(SleepDataModel config, String mattressId) {
		BaseDAO<SleepDataModel, String> dao = new BaseDAO<SleepDataModel, String>(CAppContext.getInstance().context(), SleepDataModel.class, CAppContext.getInstance().user().getUserId());
		// Insert-or-update keyed by mattressId, so one record per mattress is kept.
		dao.insertOrUpdate(config, mattressId);
	}
	
	/**
	 * 根据时间段查询当前用户该床垫的睡眠数据
	 * @param listener
	 * @param startTime
	 * @param endTime
	 */
	public void getSleepData(IBleDevListener<List<SleepDataModel>> listener, String startTime, String endTime){
		if(listener != null){
			// Unlike the static helpers, this uses the instance's own device id instead of a
			// caller-supplied mattress id.
			new MattressApi().getSleepDataBetweenDay(listener, CAppContext
					.getInstance().user().getUserId(),this.getId(), startTime, endTime);
		}
	}
	
	/**
	 * 按条数查询指定时间之前的睡眠数据
	 * @param listener
	 * @param mattressId
	 * @param count
	 * @param dateTime
	 */
	public static void getSleepDataByDay(
			IBleDevListener<List<SleepDataModel>> listener, String mattressId,
			String count, String dateTime) {
		if (listener != null) {
			new MattressApi().getSleepDataBeforeDayInCount(listener,
					CAppContext.getInstance().user().getUserId(), mattressId,
					count, dateTime);
		}
	}

	/**
	 * 上传实时数据（心跳/呼吸/体动/打鼾）
	 * @param listener
	 * @param mattressId
	 * @param dataTime 时间
	 * @param timeZone
	 * @param heartRate
	 * @param breathRate
	 * @param snoreTimes
	 * @param turnOverTimes
	 */
	public static void uploadSleepRealTimeData(
			ICallback<String> listener, String mattressId,
			String dataTime, String timeZone, String heartRate,
			String breathRate, String snoreTimes, String turnOverTimes) {
		if (listener != null) {
			// Unlike the other helpers, this sends no user id; all readings are passed as strings.
			new MattressApi().uploadSleepRealTimeData(listener,
					mattressId, dataTime,  timeZone,  heartRate,
					breathRate, snoreTimes, turnOverTimes);
		}
	}

	/**
	 * 将字节数组转换成实时数据对象
	 * @param datas
	 * @return
	 */
	public static RealTimeDataModel bytesToRTDModel(byte[] datas) {
		RealTimeDataModel rtdModel = null;
		// Payloads that are null or shorter than 5 bytes yield null; bytes after the fifth are
		// ignored.
		if (datas != null && datas.length >= 5) {
			rtdModel = new RealTimeDataModel();
			// The order is fixed: heart rate, breathing, snoring, turn-overs, battery. Each is a
			// signed Java byte, so a raw 0x96 is passed as -106.
			rtdModel.setHeartBeat(datas[0]);
			rtdModel.setBreathe(datas[1]);
			rtdModel.setSnore(datas[2]);
			rtdModel.setTurnOver(datas[3]);
			rtdModel.setPower(datas[4]);
			Log.i(TAG, "bytesToRTDModel : " + rtdModel.toString());
		}
		return rtdModel;
	}
	
	/**
	 * 设置床垫状态
	 * @param listener
	 * @param mattressId
	 * @param sleepStatus
	 */
	public static void setMattressConfig(ICallback<String> listener, String mattressId, String sleepStatus){
		if(listener != null){
			// Needs a signed-in user with a default house, as both ids are read from CAppContext.
			new MattressApi().setMattressConfig(listener, mattressId, CAppContext.getInstance().user().getUserId(), CAppContext.getInstance().user().getDefaultHouse().getHouseId(),
					sleepStatus);
		}
	}
	
}
