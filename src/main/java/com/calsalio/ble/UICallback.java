/*
 * Delivers results on the main thread: onSuccess and onFailure post a Runnable that calls the
 * abstract onSuc or onFail. init must run before any instance is created, because the handler
 * field reads AppContext during construction.
 */
package com.calsalio.ble;

import android.content.Context;
import android.os.Handler;

public abstract class UICallback<T> implements ICallback<T> {
	
	static Context AppContext;
	
	Handler mHandler = new Handler(AppContext.getMainLooper());
	
	static void init(Context context){
		AppContext = context;
	}

	@Override
	public void onSuccess(final T t,final int param) {
		mHandler.post(new Runnable() {
			public void run() {
				onSuc(t,param);
			}
		});
	}

	@Override
	public void onFailure(final int code,final String msg,final int param) {
		mHandler.post(new Runnable() {
			public void run() {
				onFail(code, msg, param);
			}
		});
	}

	public abstract void onSuc(T t,int param);
	
	public abstract void onFail(int code,String msg,int param);

}
