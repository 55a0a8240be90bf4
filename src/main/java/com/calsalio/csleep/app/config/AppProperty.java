/*
 * Loads appId and appSecret from the properties asset; init must run before the getters, which
 * return null until then, and also when the asset cannot be read because the exception is only
 * printed.
 */
package com.calsalio.csleep.app.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 应用在云端的身份：appId、appSecret，读自 assets/app.properties
 */
public class AppProperty {
	private String appId;
	private String appSecret;

	public void init(Context context) {
		Properties p = new Properties();
		try {
			InputStream in = context.getAssets().open("app.properties");
			p.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		appId = p.getProperty("appId");
		appSecret = p.getProperty("appSecret");
	}

	public String getAppId() {
		return appId;
	}

	public String getAppSecret() {
		return appSecret;
	}
}
