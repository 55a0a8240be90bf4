/*
 * Builds one login or logout record for the server as a seven-field, pipe-separated line and
 * returns it as an in-memory stream. Both builders gather the same fields from the private
 * getters: user id, type "1", package name, local IP, start time, end time and device id. A login
 * record fills only the start time and a logout record fills only the end time. The other field is
 * left empty so that the field count stays at seven.
 */
package com.calsalio.clife.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.calsalio.clife.AppContext;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.common.utils.HetTimeUtils;
import com.calsalio.common.utils.NetworkUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ServerLogUtils {
    public ServerLogUtils() {
    }

    private static final String ANDROID_TYPE = "1";

    private static String GetUserId() {
        // With no user model the id is empty, so the record starts with the separator, as in
        // "|1|...", and no field is lost.
        String userId = UserFactory.getInstance().getUserModel() == null ? "" : UserFactory.getInstance().getUserModel().getUserId();
        return userId;
    }

    private static String GetAppSign() {
        String sign = AppContext.getInstance().getApplication().getPackageName();
        return sign;
    }

    private static String GetIP() {
        return NetworkUtils.getLocalIpAddress();
    }

    private static String GetSign() {
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.getInstance().getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the device id needs the phone-state permission. Without it the platform throws a
        // SecurityException, which is not caught here and so reaches the caller.
        String deviceid = telephonyManager.getDeviceId();
        return deviceid;
    }

    //格式：用户ID|操作类型|应用唯一标识|IP地址|开始时间|结束时间|设备ID

    //退出日志
    public static InputStream createLogoutLogIStream() {
        String userId = GetUserId();
        String operator_type = ANDROID_TYPE; //操作类型 android为1
        String app_sign = GetAppSign();   //应用唯一标识
        String operator_addr = GetIP();   //IP地址
        String start_time = "";                //开始时间
        String end_time = HetTimeUtils.getUtcDateString().toString();        //结束时间
        String sign_code = GetSign();     //设备ID

        // A null from any getter is written as the text "null" by string concatenation, so the
        // field count does not change.
        String logDataStr = userId + '|' + operator_type + '|' + app_sign + '|' + operator_addr + '|' + start_time + '|' + end_time + '|' + sign_code;
        // getBytes encodes the line with the platform default charset.
        InputStream streamlog = new ByteArrayInputStream(logDataStr.getBytes());
        return streamlog;
    }

    //登录日志
    public static InputStream createLoginLogIStream() {
        String userId = GetUserId();
        String operator_type = ANDROID_TYPE; //操作类型 android为1
        String app_sign = GetAppSign();   //应用唯一标识
        String operator_addr = GetIP();   //IP地址
        String start_time = HetTimeUtils.getUtcDateString().toString();                //开始时间
        String end_time = "";        //结束时间
        String sign_code = GetSign();     //设备ID

        String logDataStr = userId + '|' + operator_type + '|' + app_sign + '|' + operator_addr + '|' + start_time + '|' + end_time + '|' + sign_code;
        InputStream streamlog = new ByteArrayInputStream(logDataStr.getBytes());
        return streamlog;
    }
}
