/*
 * Routes a report request to a device-specific API chosen by the device type id string, reusing
 * the caller's callback. For any unlisted type it reports onFailure with code 0, an empty message
 * and id -1.
 */
package com.calsalio.csleep.app.api;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.csleep.app.CAppContext;

public class ReportApi {

	public static <T> void getData(final ICallback<T> listener, String devId, String devTypeId, String startTime, String endTime){
		// The raw ICallback cast drops the generic check, so the caller's T must match the data
		// type the chosen API delivers. devTypeId must not be null, or equals throws.
		if(devTypeId.equals("6")){
			new MattressApi().getSleepDataBetweenDay((ICallback) listener, CAppContext.getInstance().user().getUserId(), devId, startTime, endTime);
		} else if(devTypeId.equals("29")){
			new CoughApi().getCoughDataByDate((ICallback) listener, devId, startTime ,endTime, TimeUtils.getTimeZone(), false);
		} else if(devTypeId.equals("9")){
			new SnoringApi().getSnoringDataBetweenDay((ICallback)listener, devId, startTime, endTime);
		} else if(devTypeId.equals("26")){
			new BuckleApi().getbuckleDataBetweenDay((ICallback)listener, devId, startTime, endTime);
		} else{
			listener.onFailure(0, "", -1);
		}
	}

	public static <T> void getRawData(final ICallback<T> listener, String devId, String devTypeId, String dataString){
		if(devTypeId.equals("6")){
			new MattressApi().getSleepOriginalData((ICallback) listener, CAppContext.getInstance().user().getUserId(), devId, dataString);
		}else if( devTypeId.equals("29")||devTypeId.equals("9")||devTypeId.equals("26")){
			// these device types have no raw data request; nothing is reported
		} else{
			listener.onFailure(0, "", -1);
		}
	}
	
}
