/*
 * Holds the context, image path, title and summary for a share; the setters only store values, and
 * nothing here reads them back.
 */
package com.calsalio.csleep.app.util.share;

import android.content.Context;

/**
 * 分享内容(图片路径、标题、摘要)
 */
public class ShareTools {

	private Context mContext;
	private String mShareImagePath;
	private String mShareTitle;
	private String mShareSummary;

	public ShareTools(Context context) {
		mContext = context;
	}

	public void setmShareImagePath(String shareImagePath) {
		mShareImagePath = shareImagePath;
	}

	public void setmShareTitle(String shareTitle) {
		mShareTitle = shareTitle;
	}

	public void setmShareSummary(String shareSummary) {
		mShareSummary = shareSummary;
	}
}
