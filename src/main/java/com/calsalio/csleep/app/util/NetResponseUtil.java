/*
 * Picks the toast for a failed request: the no-network text for code -2, otherwise the server
 * message, or a fallback when that message is blank.
 */
package com.calsalio.csleep.app.util;

import android.content.Context;

/**
 * 服务器请求失败的统一提示
 */
public class NetResponseUtil {

	/** -2 为无网络，其余显示服务器返回的信息 */
	public static void onFailure(Context context, int code, String msg) {
		if (code == -2) {
			PromptUtil.noNetWorkToast(context);
		} else if (StringUtil.isNull(msg)) {
			PromptUtil.showToast(context, "未知错误！");
		} else {
			PromptUtil.showToast(context, msg);
		}
	}
}
