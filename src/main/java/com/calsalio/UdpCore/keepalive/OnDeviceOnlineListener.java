/*
 * Callback base for device online state that holds a mutable set of watched MACs; the set starts
 * with the constructor's MAC when it is non-null and is emptied through relese.
 */
package com.calsalio.UdpCore.keepalive;

import java.util.HashSet;

/**
 * 设备上下线监听器，由 KeepAliveManager 在它自己的线程里回调
 */
public abstract class OnDeviceOnlineListener {

	// 监听的设备MAC地址
	private HashSet<String> vectorMacAddr = new HashSet<String>();

	public OnDeviceOnlineListener(String mac) {
		if (mac != null) {
			vectorMacAddr.add(mac);
		}
	}

	/**
	 * @param isOnline 是否在线
	 * @param mac      注册时给的MAC地址
	 */
	public abstract void onLine(boolean isOnline, String mac);

	public HashSet<String> getVectorMacAddr() {
		return vectorMacAddr;
	}

	/**
	 * 释放
	 */
	public void relese() {
		vectorMacAddr.clear();
	}
}
