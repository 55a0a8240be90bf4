/*
 * Builds and immediately shows three kinds of AlertDialog from any Context: a login prompt for
 * experience mode, a prompt that opens the system Bluetooth settings, and a general dialog whose
 * buttons report through an ICallback. The methods are static and keep no state, so each call
 * creates a new dialog.
 */
package com.calsalio.csleep.app.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.ui.activity.user.LoginActivity;

/**
 * 通用提示对话框
 */
public class PromptDialog {

	/**
	 * 体验模式下提示登录，确定后进入登录页
	 */
	public static void showLoginDailog(final Context context) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("体验模式下不能使用该功能，请先登录！")
				.setNegativeButton("取消", null)
				.setPositiveButton("立即登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 去登录即离开体验模式
						CAppContext.getInstance().setExperience(false);
						context.startActivity(new Intent(context, LoginActivity.class));
					}
				}).show();
	}

	/**
	 * 蓝牙未打开，确定后进入系统蓝牙设置
	 */
	public static void showSetDailog(final Context context) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage("需获取设备数据，请打开蓝牙！")
				.setNegativeButton("取消", null)
				.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the platform Bluetooth settings screen; nothing here waits for a
						// result, the user simply comes back by leaving it.
						context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
					}
				}).show();
	}

	/**
	 * @param onlyOk   为 true 时只显示确定按钮
	 * @param callback 确定回调 onSuccess，取消回调 onFailure；可为 null
	 */
	public static void showDailog(Context context, String title, String msg, String cancel, String ok,
			boolean onlyOk, final ICallback<String> callback) {
		// Only the positive button is always present; cancelling the dialog with the back key
		// calls neither callback method.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onSuccess(null, -1);
						}
					}
				});
		// With onlyOk true the cancel label is ignored and onFailure can never be reached.
		if (!onlyOk) {
			builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (callback != null) {
						callback.onFailure(0, null, -1);
					}
				}
			});
		}
		builder.show();
	}
}
