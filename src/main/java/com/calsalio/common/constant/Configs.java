package com.calsalio.common.constant;

import android.os.Environment;

import java.io.File;

/**
 * 公共配置
 */
public class Configs {

	/** 存储目录 */
	public static class Dir {
		/** 头像目录：SD卡/Het/Images/Avatar */
		public static final String AVATAR_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "Het"
				+ File.separator + "Images" + File.separator + "Avatar";
	}
}
