/*
 * Supplies the addresses the UDP code uses: the phone's Wi-Fi IPv4 address, plus the device host
 * and port, which are read from JVM system properties on each call.
 */
package com.calsalio.UdpCore.Utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.SocketException;

/**
 * IP地址工具
 */
public class IPUtils {

	/**
	 * 本机在Wi-Fi上的IP地址
	 */
	public static String getLocalIP(Context ctx) {
		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		int ip = wifiManager.getConnectionInfo().getIpAddress();
		// WifiManager gives the address as an int with the first octet in the low byte, e.g.
		// 0x0100A8C0 reads as 192.168.0.1.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	/**
	 * 设备所在的地址：系统属性 csleep.udp.host，默认本机
	 */
	public static String getBroadcast() throws SocketException {
		return System.getProperty("csleep.udp.host", "127.0.0.1");
	}

	/**
	 * 设备监听的端口：系统属性 csleep.udp.port，默认 18899
	 */
	public static int getDevicePort() {
		return Integer.getInteger("csleep.udp.port", 18899);
	}
}
