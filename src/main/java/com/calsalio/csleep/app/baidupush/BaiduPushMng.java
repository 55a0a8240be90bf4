/*
 * Starts the push service with the application context and package name. Only a bind with error
 * code 0 passes userId and channelId to SPMng.setPushValue; other codes are dropped.
 */
package com.calsalio.csleep.app.baidupush;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

/**
 * 百度推送：启动推送服务，保存推送返回的 userId 和 channelId
 */
public class BaiduPushMng {
	private Context mContext;

	public BaiduPushMng(Context context) {
		mContext = context;
	}

	public void initBaiduPush() {
		PushManager.startWork(mContext.getApplicationContext(), mContext.getPackageName(), new PushManager.BindListener() {
			@Override
			public void onBind(int errorCode, String userId, String channelId) {
				if (errorCode == 0) {
					SPMng.setPushValue(userId, channelId);
				}
			}
		});
	}
}
