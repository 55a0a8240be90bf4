/*
 * Writes tagged debug lines to standard output and error lines to standard error, prefixed with a
 * caller's file, method and line, only while MAIN_LOG_OFF is true.
 */
package com.calsalio.wifi.common.utils;

/** 日志类 
 */
public class LOG {
	
	public static final String TAG = "uulog.";
	
	/**
	 * True enables logging.
	 */
	public static boolean MAIN_LOG_OFF = true;// 全部
	public static boolean PACKET_VERSION_OFF = false;
	public static boolean SSID_PASS_OFF = false;
	public static boolean UDP_SEND_RECV_OFF = true;
	public static boolean ANDROID_LOG_OFF = true;
	
	
	/**
	 * 普通日志
	 */
	public static void log(String log){
		if (MAIN_LOG_OFF) {
			StringBuffer sb = new StringBuffer();
			sb.append(TAG);
			getAutoJumpLogInfos(sb);
			sb.append("packet.info.log:");
			sb.append(log);
			System.out.println(sb.toString());
		}
	}
	
	/**
	 * 错误日志
	 */
	public static void err(String err){
		if (MAIN_LOG_OFF) {
			StringBuffer sb = new StringBuffer();
			sb.append(TAG);
			getAutoJumpLogInfos(sb);
			
			sb.append("packet.info.err:");
			sb.append(err);
			System.err.println(sb.toString());
		}
	}
	
	/**
     * 返回跳转信息， 调用者的类名－方法名(行号)
     */
   private static void getAutoJumpLogInfos(StringBuffer msg){
                   StackTraceElement[] elements = Thread.currentThread().getStackTrace();
                   // Frame 0 is getStackTrace, 1 this method, 2 log or err, 3 their caller, 4 that
                   // caller's caller, such as code calling PacketLog.log.
                   if(elements.length >= 5){
                           String clasz = elements[4].getFileName();
                           // Cutting four characters turns "WifiDevice.java" into "WifiDevice.",
                           // whose dot then separates the method name.
                           clasz = clasz.substring(0,clasz.length()-4);
                           
                           msg.append(clasz );
                           msg.append(elements[4].getMethodName());
                           msg.append("(");
                           msg.append(")-");
                           msg.append(elements[4].getLineNumber()+"行 ");

                   }	   
   }
	

}
