/*
 * Shows toasts and dialogs and reads the OS version. Each toast helper creates and shows a new
 * short or long Toast per call. getCurSysVersion trims Build.VERSION.RELEASE with a regex.
 * downDialog asks the user before opening the package installer for a downloaded apk.
 */
package com.calsalio.csleep.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Button;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提示工具类
 */
public class PromptUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 无网络提示
	 */
	public static void noNetWorkToast(Context context) {
		showToast(context, "网络不给力，请检查您的网络！");
	}

	/**
	 * 系统版本号，只取"主版本.次版本"(如 "4.4.2" 返回 "4.4"，"15" 返回 "15")，调用者按 double 解析
	 */
	public static String getCurSysVersion() {
		// Anchored at the start, so a release name that begins with a non-digit matches nothing
		// and falls through to the SDK level.
		Matcher m = Pattern.compile("^\\d+(\\.\\d+)?").matcher(Build.VERSION.RELEASE);
		if (m.find()) {
			return m.group();
		}
		// 预览版等非数字版本名，用 SDK 级别代替
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/**
	 * 下载完成后提示安装 apk；取消后按钮仍可点击，以便稍后安装
	 */
	public static void downDialog(final Context context, String title, String msg, final Uri apk, final Button btn) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(apk, "application/vnd.android.package-archive");
						// NEW_TASK lets a non-Activity context start the installer activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only cancelling touches the caller's button; confirming leaves its
						// clickable state unchanged.
						btn.setClickable(true);
					}
				}).show();
	}
}
