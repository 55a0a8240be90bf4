/*
 * Reports a command's success or failure; WifiDevice passes type 1 on failure.
 */
package com.calsalio.wifidevice.biz;

public interface WifiBizCallback {

	public void onSuccess(Object obj, int type);

	public void onFailure(int retcode, String msg, int type);

}
