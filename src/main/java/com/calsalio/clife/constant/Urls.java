package com.calsalio.clife.constant;

/**
 * 服务器地址。接口的相对路径拼接在 SERVER_HOST 之后，所以 SERVER_HOST 以 "/" 结尾。
 * 地址取自系统属性 csleep.server.host，未设置时为本机的服务器 http://127.0.0.1:18080/。
 */
public class Urls {

	public static String SERVER_HOST = withSlash(System.getProperty("csleep.server.host", "http://127.0.0.1:18080/"));

	/** 是否调试模式。调试与正式共用上面的地址设置 */
	private static boolean debug = false;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	private static String withSlash(String host) {
		return host.endsWith("/") ? host : host + "/";
	}
}
