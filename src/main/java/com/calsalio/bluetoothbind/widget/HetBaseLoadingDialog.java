/*
 * Base dialog that only passes its context and theme resource on to Dialog.
 */
package com.calsalio.bluetoothbind.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载对话框基类
 */
public class HetBaseLoadingDialog extends Dialog {

	public HetBaseLoadingDialog(Context context, int theme) {
		super(context, theme);
	}
}
