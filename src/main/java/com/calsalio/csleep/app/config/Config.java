/*
 * Wraps one private SharedPreferences file named config; each setter writes its own key and
 * commits it synchronously, and each getter falls back to an empty string, or to true for the
 * save-password flag, when the key is absent.
 */
package com.calsalio.csleep.app.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置信息：绑定服务器、蓝牙固件版本、wifi密码，保存在本地
 */
public class Config {
	private SharedPreferences mSp;

	public Config(Context context) {
		mSp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public String getBindServerIp() {
		return mSp.getString("bindServerIp", "");
	}

	public void setBindServerIp(String ip) {
		mSp.edit().putString("bindServerIp", ip).commit();
	}

	public String getBindServerPort() {
		return mSp.getString("bindServerPort", "");
	}

	public void setBindServerPort(String port) {
		mSp.edit().putString("bindServerPort", port).commit();
	}

	/**
	 * Versions are kept per device under "bleVer_" plus the MAC, so each device has its own entry.
	 */
	public String getBleVer(String mac) {
		return mSp.getString("bleVer_" + mac, "");
	}

	public void setBleVer(String mac, String ver) {
		mSp.edit().putString("bleVer_" + mac, ver).commit();
	}

	/** 是否记住wifi密码，默认记住 */
	public boolean getIsSaveSsidPwd() {
		return mSp.getBoolean("isSaveSsidPwd", true);
	}

	public void setIsSaveSsidPwd(boolean isSave) {
		mSp.edit().putBoolean("isSaveSsidPwd", isSave).commit();
	}

	/**
	 * Passwords are keyed by "wifiPwd_" plus the SSID, one entry per network.
	 */
	public String getWifiPwd(String ssid) {
		return mSp.getString("wifiPwd_" + ssid, "");
	}

	public void setWifiPwd(String ssid, String pwd) {
		mSp.edit().putString("wifiPwd_" + ssid, pwd).commit();
	}
}
