/*
 * Routes log calls from the v/d/i/w/e overloads through trace. trace puts the caller's file,
 * method and line in front of the message, adds any throwable's stack trace, and sends the text to
 * android.util.Log under the tag "applog.<tag>". When asked, it also writes the text to a
 * timestamped file on external storage. Output to Log depends on two flags in LOG. File output
 * depends on the storage being mounted, and strUserAccount picks the account's own subdirectory or
 * Common under Dir.LOG_DIR. FileTool, TimeTool and SystemInfo create directories and append to
 * files, give the timestamp used for lines and file names, and build the device header that opens
 * each new file.
 */
package com.calsalio.UdpCore.Utils;

import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.util.SparseArray;

import com.calsalio.wifi.common.utils.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

/**
 *
 * 日志工具类<br/>
 *
 */
public class LogUtils {
	/**
	 * 用户账号，为空时日志写入公共目录
	 */
	public static String strUserAccount = null;
	/**
	 * 详细日志信息
	 */
	public static void v(String strMsg) {
		// Overloads without a tag log under TAG, so the Log tag becomes "applog.applog"; overloads
		// without a write flag never write a file.
		trace(Log.VERBOSE, TAG, strMsg, null, false);
	}

	public static void v(String strMsg, boolean bwriteFile) {
		trace(Log.VERBOSE, TAG, strMsg, null, bwriteFile);
	}

	public static void v(String strTag, String strMsg) {
		trace(Log.VERBOSE, strTag, strMsg, null, false);
	}

	public static void v(String strTag, String strMsg, boolean bwriteFile) {
		trace(Log.VERBOSE, strTag, strMsg, null, bwriteFile);
	}

	/**
	 * 调试日志信息
	 */
	public static void d(String strTag, String strMsg) {
		trace(Log.DEBUG, strTag, strMsg, null, false);
	}

	public static void d(String strTag, String strMsg, boolean bwriteFile) {
		trace(Log.DEBUG, strTag, strMsg, null, bwriteFile);
	}

	public static void d(String strMsg) {
		trace(Log.DEBUG, TAG, strMsg, null, false);
	}

	public static void d(String strMsg, boolean bwriteFile) {
		trace(Log.DEBUG, TAG, strMsg, null, bwriteFile);
	}

	/**
	 * 一般信息的日志
	 */
	public static void i(String strTag, String strMsg) {
		trace(Log.INFO, strTag, strMsg, null, false);
	}

	public static void i(String strTag, String strMsg, boolean bwriteFile) {
		trace(Log.INFO, strTag, strMsg, null, bwriteFile);
	}

	public static void i(String strMsg) {
		trace(Log.INFO, TAG, strMsg, null, false);
	}

	public static void i(String strMsg, boolean bwriteFile) {
		trace(Log.INFO, TAG, strMsg, null, bwriteFile);
	}

	/**
	 * 警告信息的日志
	 */
	public static void w(String strMsg) {
		trace(Log.WARN, TAG, strMsg, null, false);
	}

	public static void w(String strMsg, boolean bwriteFile) {
		trace(Log.WARN, TAG, strMsg, null, bwriteFile);
	}
	public static void w(String strTag, String strMsg) {
		trace(Log.WARN, strTag, strMsg, null, false);
	}

	public static void w(String strTag, String strMsg, boolean bwriteFile) {
		trace(Log.WARN, strTag, strMsg, null, bwriteFile);
	}

	/**
	 * 错误日志信息
	 */
	public static void e(String strMsg) {
		trace(Log.ERROR, TAG, strMsg, null, false);
	}

	public static void e(String strMsg, boolean bWriteFile) {
		trace(Log.ERROR, TAG, strMsg, null, bWriteFile);
	}

	public static void e(String strTag, String strMsg) {
		trace(Log.ERROR, strTag, strMsg, null, false);
	}

	public static void e(String strMsg, Throwable throwable) {
		// The throwable's printed stack trace is added after the message, on a new line.
		trace(Log.ERROR, TAG, strMsg, throwable, false);
	}

	public static void e(String strTag, String strMsg, boolean bWriteFile) {
		trace(Log.ERROR, strTag, strMsg, null, bWriteFile);
	}

	public static void e(String strTag, String strMsg, Throwable throwable) {
		trace(Log.ERROR, strTag, strMsg, throwable, false);
	}

	public static void e(String strMsg, Throwable throwable, boolean bWriteFile) {
		trace(Log.ERROR, TAG, strMsg, throwable, bWriteFile);
	}

	/**
	 * 错误日志信息
	 */
	public static void e(Throwable throwable, boolean bWriteFile) {
		// With a null message, the text holds only the caller prefix and the stack trace, because
		// trace drops a blank message.
		trace(Log.ERROR, TAG, null, throwable, bWriteFile);
	}

	public static void e(Throwable throwable) {
		trace(Log.ERROR, TAG, null, throwable, false);
	}

	public static void e(String strTag, String strMsg, Throwable throwable, boolean bWriteFile) {
		trace(Log.ERROR, strTag, strMsg, throwable, bWriteFile);
	}

	/**
	 * Builds the Log tag, the message text and a frame label from the current stack. Each public
	 * overload must call it directly, because getAutoJumpLogInfos reads a fixed stack depth.
	 */
	private static void trace(int iLogLevel, String strTag, String strMsg, Throwable throwable, boolean bWriteFile) {

		StringBuffer strNativeTag = new StringBuffer();
		StringBuffer sbNativeMsg = new StringBuffer();

		// A null strTag is appended as the text "null", which gives "applog.null".
		strNativeTag.append(TAG);
		strNativeTag.append(PERIOD);
		strNativeTag.append(strTag);

		Thread curThread = Thread.currentThread();
		StringBuffer sbTag = new StringBuffer();

		if (curThread != null) {
			StackTraceElement[] traceElements = curThread.getStackTrace();

			// Index 4 is the caller only while exactly one public overload sits between it and
			// trace, since the array begins with getStackTrace's own frames and trace itself.
			// Every public overload calls trace directly, so the frame read here is the
			// caller.
			getAutoJumpLogInfos(sbNativeMsg, traceElements);

			// The frame label comes from the last array element, the outermost frame of the
			// current thread, in the form "[Cls.run 12行]". It is used only as the tag of file
			// lines, and it stays empty when there is no current thread.
			StackTraceElement traceElement = traceElements[traceElements.length - 1];
			if (traceElement != null) {
				String strClassName = traceElement.getClassName();
				String strMethodName = traceElement.getMethodName();
				int iMethodLine = traceElement.getLineNumber();

				sbTag.append(LEFT_SQUARE_BRACKET);
				sbTag.append(strClassName);
				sbTag.append(PERIOD);
				sbTag.append(strMethodName);
				sbTag.append(SPACE);
				sbTag.append(iMethodLine);
				sbTag.append(LINE_ZH_CN);
				sbTag.append(RIGHT_SQUARE_BRACKET);
			}
		}

		if(isNull(strNativeTag.toString())){
			strNativeTag.append(sbTag);
		}

		// A null or whitespace-only message is skipped, leaving the caller prefix alone.
		if (!isNull(strMsg)) {
			sbNativeMsg.append(strMsg);
		}

		// The stack text follows a CRLF and ends with the line breaks that printStackTrace writes.
		if (throwable != null) {
			sbNativeMsg.append(LINE_BREAK);

			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			throwable.printStackTrace(printWriter);

			sbNativeMsg.append(stringWriter.toString());
		}

		String strNativeMsg = sbNativeMsg.toString();

		androidLog(iLogLevel, strNativeTag, strNativeMsg);

		// File lines carry the frame label as their tag, not the Log tag built above.
		if (bWriteFile) {
			writeLog(iLogLevel, sbTag.toString(), strNativeMsg);
		}
	}

	private static void getAutoJumpLogInfos(StringBuffer msg,StackTraceElement[] elements) {
		if (elements.length >= 5) {
			String clasz = elements[4].getFileName();
			clasz = clasz.substring(0,clasz.length()-4);
			msg.append(clasz);
			msg.append(elements[4].getMethodName());
			msg.append("(");
			msg.append(")-");
			msg.append(elements[4].getLineNumber());
			msg.append(LINE_ZH_CN + " ");
		}
	}

	private static void androidLog(int iLogLevel, StringBuffer tag, String strNativeMsg) {
		String strNativeTag = tag.toString();

		// Text reaches Log only when both flags are true; otherwise this method does nothing.
		if (LOG.ANDROID_LOG_OFF && LOG.MAIN_LOG_OFF) {
			switch (iLogLevel) {

			case Log.VERBOSE:
				Log.v(strNativeTag, strNativeMsg);
				break;

			case Log.DEBUG:
				Log.d(strNativeTag, strNativeMsg);
				break;

			case Log.INFO:
				Log.i(strNativeTag, strNativeMsg);
				break;

			case Log.WARN:
				Log.w(strNativeTag, strNativeMsg);
				break;

			case Log.ERROR:
				Log.e(strNativeTag, strNativeMsg);
				break;

			// A level other than the five above, such as Log.ASSERT (7), goes out as verbose with
			// the number prefixed, as in "7msg".
			default:
				Log.v(strNativeTag, new StringBuilder(String.valueOf(iLogLevel)).append(strNativeMsg).toString());
				break;
			}
		}
	}

	private static void writeLog(int iLogLevel, String strTag, String strMsg) {

		// File logging is skipped without notice unless external storage reports MEDIA_MOUNTED.
		String sdCardState = Environment.getExternalStorageState();
		boolean sdCardExist = sdCardState.equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {

			// Each line holds the level letter, timestamp, frame label and message separated by
			// spaces, ended by CRLF; an unmapped level prints as "null".
			StringBuffer sbMsg = new StringBuffer();
			sbMsg.append(MAP_LOG_LEVELS.get(iLogLevel));
			sbMsg.append(SPACE);
			sbMsg.append(TimeTool.getCurUtcDateTimeString());
			sbMsg.append(SPACE);
			sbMsg.append(strTag);
			sbMsg.append(SPACE);
			sbMsg.append(strMsg);
			sbMsg.append(LINE_BREAK);

			// The file name is the timestamp to the second plus ".log". Each new second starts a
			// new file, and writes within the same second append to one file. The file name and
			// the line's time come from two separate clock reads.
			StringBuffer sbFileName = new StringBuffer();
			sbFileName.append(TimeTool.getCurUtcDateTimeString());
			sbFileName.append(LOG_EXTENSION);
			/**
			 * 文件所在的目录
			 */
			String strLogDirName = null;

			// A null or blank account sends logs to LOG_DIR/Common; any other value becomes the
			// subdirectory name under LOG_DIR.
			if (isNull(strUserAccount)) {
				strLogDirName = new StringBuilder(String.valueOf(Dir.LOG_DIR)).append(File.separator).append(Dir.COMMON_LOGS_DIR_NAME).toString();
			} else {
				strLogDirName = new StringBuilder(String.valueOf(Dir.LOG_DIR)).append(File.separator).append(strUserAccount).toString();
			}
			FileTool.createDir(strLogDirName);

			File file = new File(strLogDirName, sbFileName.toString());

			// A new file starts with the SystemInfo header. Later writes to the same file append
			// just the line, since saveFile gets bOverride false.
			if (!file.exists()) {
				String strSysInfo = SystemInfo.genInfo();
				strSysInfo = new StringBuilder(String.valueOf(strSysInfo)).append(sbMsg.toString()).toString();
				FileTool.saveFile(strLogDirName, sbFileName.toString(), strSysInfo.getBytes(Charset.defaultCharset()), false);
			} else {
				FileTool.saveFile(strLogDirName, sbFileName.toString(), sbMsg.toString().getBytes(Charset.defaultCharset()), false);
			}

		}
	}

	/**
	 * 判断是否为空
	 * @param strSource
	 * @return ture or false
	 */
	public static boolean isNull(String strSource) {
		// Treats null and whitespace-only strings as empty: "  " gives true, " a " gives false.
		boolean isNull = false;

		if (strSource == null) {
			isNull = true;
		} else if ("".equals(strSource.trim())) {
			isNull = true;
		}

		return isNull;
	}
	/**
	 * Errors here are reported through LogUtils.e overloads that never write a file, so a failed
	 * write cannot call writeLog again.
	 */
	static class FileTool {

		/**
		 * 创建文件夹
		 * @param strDir
		 */
		public static void createDir(String strDir) {
			// Creates any missing parent directories as well. An existing path is left as it is,
			// and a null path is only logged.
			if (strDir == null) {
				LogUtils.e("参数strDir不能为空");
			} else {

				File file = new File(strDir);
				if (!file.exists()) {
					file.mkdirs();

				}
			}
		}

		/**
		 * 保存文件，文件已存在且不覆盖时追加写入
		 * @param strFileDir
		 * @param strFileName
		 * @param btContents
		 * @param bOverride
		 */
		public static void saveFile(String strFileDir, String strFileName, byte[] btContents, boolean bOverride) {
			// Checks each argument in turn and logs the first failure instead of throwing. An
			// existing file is opened for appending unless bOverride is true, in which case it is
			// truncated; a missing file is created.
			if (isNull(strFileDir)) {
				LogUtils.e("参数strFileDir不能为空");
			} else if (isNull(strFileName)) {
				LogUtils.e("参数strFileName不能为空");
			} else if (btContents == null) {
				LogUtils.e("参数btContents不能为空");
			} else {
				StringBuffer sbFilePath = new StringBuffer();
				sbFilePath.append(strFileDir);
				sbFilePath.append(File.separator);
				sbFilePath.append(strFileName);

				FileOutputStream fos = null;

				try {
					// The directory must exist first, because FileOutputStream does not create
					// parent directories.
					createDir(strFileDir);

					File file = new File(sbFilePath.toString());

					Boolean bIsExist = file.exists();

					if (bIsExist && !bOverride) {
						if (!bOverride && bIsExist) {
							fos = new FileOutputStream(file, true);
						}
					} else {
						fos = new FileOutputStream(file);
					}

					fos.write(btContents);
				} catch (IOException e) {
					LogUtils.e("无法使用文件的I/O流", e);
				} finally {
					// fos stays null if opening the stream threw. Closing in finally releases the
					// stream even when the write fails.
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							LogUtils.e("无法关闭文件的I/O流", e);
						}
					}
				}
			}
		}
	}

	static class TimeTool {

		/**
		 * 获取当前UTC日期时间的字符串格式
		 * 
		 * @return 当前UTC日期时间的字符串格式
		 */
		public static String getCurUtcDateTimeString() {
			// The fixed pattern yyyy-MM-dd_kk_mm_ss has no colons or spaces, so the same string
			// also works as a file name.
			String strUtcTm = getCurUtcString(YYYY_MM_DD_KK_MM_SS);

			return strUtcTm;
		}

		/**
		 * 获取当前UTC日期时间的字符串格式
		 * 
		 * @param strInFmt
		 *            输入的日期时间格式
		 * @return 当前UTC日期时间的字符串格式
		 */
		public static String getCurUtcString(String strInFmt) {
			// A null or blank pattern throws NullPointerException instead of returning a value.
			if (isNull(strInFmt)) {
				throw new NullPointerException("参数strInFmt不能为空");
			}

			String strUtcTm = format(getCurUtcMillis(), strInFmt);

			return strUtcTm;
		}

		/**
		 * 格式化时间
		 * 
		 * @param lMillis
		 * @param strInFmt
		 * 
		 * @return 格式化后的时间字符串
		 */
		public static String format(long lMillis, String strInFmt) {
			if (isNull(strInFmt)) {
				throw new NullPointerException("参数strInFmt不能为空");
			}

			// Formats in the device's default time zone. The UTC clock time appears only because
			// getCurUtcMillis has already shifted the value.
			CharSequence csFmtTm = DateFormat.format(strInFmt, lMillis);

			String strFmtTm = (String) csFmtTm;

			return strFmtTm;
		}

		/**
		 * 获取当前UTC毫秒数
		 * 
		 * @return 当前UTC毫秒数
		 */
		public static long getCurUtcMillis() {
			// toMillis already returns epoch time, and subtracting the zone offset moves it so
			// that formatting in the local zone shows the UTC clock. In UTC+8, gmtoff is 28800, so
			// 28,800,000 ms are taken off and a local 20:00 prints as 12:00. The returned number
			// therefore differs from real epoch time by the offset.
			Time curTime = new Time();
			curTime.setToNow();

			long lCurMillis = curTime.toMillis(false);

			// gmtoff is in seconds, hence the factor of 1000.
			long lOffset = curTime.gmtoff * 1000;

			long lUtcMillis = lCurMillis - lOffset;

			return lUtcMillis;
		}
	}

	static class SystemInfo {

		/**
		 * 生成Android系统相关参数的信息
		 * 
		 * @return 生成的设备参数信息
		 */
		public static String genInfo() {
			// Builds one labelled Build field per CRLF line and ends with an empty line, which
			// sets the header apart from the first log entry in a new file.
			StringBuffer sbInfo = new StringBuffer();
			sbInfo.append("【品牌信息】：" + getBrandName());
			sbInfo.append(LINE_BREAK);
			sbInfo.append("【产品信息】：" + getProductName());
			sbInfo.append(LINE_BREAK);
			sbInfo.append("【设备信息】：" + getModelName());
			sbInfo.append(LINE_BREAK);
			sbInfo.append("【制造商信息】：" + getManufacturerName());
			sbInfo.append(LINE_BREAK);
			sbInfo.append("【操作系统版本号】：" + getOSVersionCode());
			sbInfo.append(LINE_BREAK);
			sbInfo.append("【操作系统版本名】：" + getOSVersionName());
			sbInfo.append(LINE_BREAK);
			sbInfo.append("【操作系统版本显示名】：" + getOSVersionDisplayName());
			sbInfo.append(LINE_BREAK);
			sbInfo.append("【主机地址】：" + getHost());
			sbInfo.append(LINE_BREAK);
			sbInfo.append(LINE_BREAK);

			String strInfo = sbInfo.toString();

			return strInfo;
		}

		/**
		 * 获取生产制造商名称
		 * 
		 * @return 生产制造商名称
		 */
		public static String getManufacturerName() {
			return Build.MANUFACTURER;
		}

		/**
		 * 获取设备的型号名称
		 * 
		 * @return 设备的型号名称
		 */
		public static String getModelName() {
			return Build.MODEL;
		}

		/**
		 * 获取产品名称
		 * 
		 * @return 产品名称
		 */
		public static String getProductName() {
			return Build.PRODUCT;
		}

		/**
		 * 获取品牌名称
		 * 
		 * @return 品牌名称
		 */
		public static String getBrandName() {
			return Build.BRAND;
		}

		/**
		 * 获取操作系统版本号
		 * 
		 * @return 操作系统版本号
		 */
		public static int getOSVersionCode() {
			return android.os.Build.VERSION.SDK_INT;
		}

		/**
		 * 获取操作系统版本名
		 * 
		 * @return 操作系统版本名
		 */
		public static String getOSVersionName() {
			return android.os.Build.VERSION.RELEASE;
		}

		/**
		 * 获取操作系统版本显示名
		 * 
		 * @return 操作系统版本显示名
		 */
		public static String getOSVersionDisplayName() {
			return Build.DISPLAY;
		}

		/**
		 * 获取HOST
		 * 
		 * @return HOST
		 */
		public static String getHost() {
			return Build.HOST;
		}
	}

	/**
	 * 目录
	 */
	public static class Dir {
		/**
		 * 本地存储路径地址
		 */
		public static final String STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();
		/**
		 * 应用所属目录名称
		 */
		public static final String APP_DIR_NAME = "Cobalt";

		/**
		 * 日志所属目录名称
		 */
		public static final String LOGS_DIR_NAME = "Logs";

		/**
		 * 图像所属目录名称
		 */
		public static final String IMAGES_DIR_NAME = "Images";

		/**
		 * 头像存放目录名称
		 */
		public static final String AVATAR_DIR_NAME = "Avatar";


		/**
		 * 日志目录
		 */
		public static final String LOG_DIR = new StringBuilder(String.valueOf(STORAGE_PATH)).append(File.separator).append(APP_DIR_NAME).append(File.separator).append(LOGS_DIR_NAME).toString();
		/**
		 * 公共日志目录名称
		 */
		public static final String COMMON_LOGS_DIR_NAME = "Common";
		/**
		 * 头像目录
		 */
		public static final String AVATAR_DIR = new StringBuilder(String.valueOf(STORAGE_PATH)).append(File.separator).append(APP_DIR_NAME).append(File.separator).append(IMAGES_DIR_NAME).append(File.separator).append(AVATAR_DIR_NAME).toString();
		/**
		 * 用户头像名称
		 */
		public static final String AVATAR_TEMP_NAME = "temp.jpg";

	}
	/**
	 * 工具类，禁止实例化
	 */
	private LogUtils() {
	}
//日志输出标签
	public static final String TAG = "applog";
//点 行 空格 [ ] 换行
	public static final String PERIOD = ".";
	/**
	 * Appended after a line number, in both the caller prefix and the frame label.
	 */
	public static final String LINE_ZH_CN = "行";
	public static final String SPACE = " ";
	public static final String LEFT_SQUARE_BRACKET = "[";
	public static final String RIGHT_SQUARE_BRACKET = "]";
	/**
	 * CRLF ends every file line and separates a message from its stack trace.
	 */
	public static final String LINE_BREAK = "\r\n";
//文件名后缀
	public static final String LOG_EXTENSION = ".log";
	/**
	 * 输出日志级别 用于屏幕中的区分显示
	 */
	public static final SparseArray<String> MAP_LOG_LEVELS;
//	年月日小时分钟秒
	public static final String YYYY_MM_DD_KK_MM_SS = "yyyy-MM-dd_kk_mm_ss";

//	日志级别对应的简写
	static {
		// Maps the five levels that trace uses to the letter that opens each file line;
		// SparseArray.get returns null for any other key.
		MAP_LOG_LEVELS = new SparseArray<String>();
		MAP_LOG_LEVELS.put(Log.VERBOSE, "V");
		MAP_LOG_LEVELS.put(Log.DEBUG, "D");
		MAP_LOG_LEVELS.put(Log.INFO, "I");
		MAP_LOG_LEVELS.put(Log.WARN, "W");
		MAP_LOG_LEVELS.put(Log.ERROR, "E");
	}

}
