package com.calsalio.dlplug;

/**
 * The plug-in SDK's resources, as built into the app: dynamicload.widget.CustomTitle inflates
 * the app's title bar, so each name holds the com.calsalio.csleep.R value of the same view
 * (ll_titlebar_back is llayout_back, tv_titlebar_title is txt_title, and so on).
 */
public final class R {
	public static final class id {
		public static final int rlayout_root = 2131492870;
		public static final int ll_titlebar_back = 2131492871;
		public static final int iv_titlebar_back = 2131492872;
		public static final int tv_titlebar_back = 2131492873;
		public static final int tv_titlebar_title = 2131492874;
		public static final int iv_titlebar_more = 2131492877;
		public static final int tv_titlebar_right = 2131492876;
		public static final int txt_2 = 2131492878;
	}
	public static final class layout {
		public static final int actionbar_header = 2130903040;
	}
}
