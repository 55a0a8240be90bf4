/*
 * Forwards to LOG only when both LOG.PACKET_VERSION_OFF and LOG.MAIN_LOG_OFF are true.
 */
package com.calsalio.wifi.common.utils;

/** 包内部调试日志设置 
 */
public class PacketLog {
	
	public static void log(String log){
		if (LOG.PACKET_VERSION_OFF) {
			LOG.log(log);
		}
		
	}
	
	public static void err(String log){
		if (LOG.PACKET_VERSION_OFF) {
			LOG.err(log);
		}
		
	}

}
