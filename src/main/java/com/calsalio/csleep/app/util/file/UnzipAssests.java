/*
 * Extracts a zip from the app's assets into a directory entry by entry. It creates folders as
 * needed and skips files that already exist unless isReWrite is set. IOExceptions propagate to the
 * caller, and the zip stream is closed either way.
 */
package com.calsalio.csleep.app.util.file;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 assets 中的 zip 包
 */
public class UnzipAssests {

	/**
	 * @param assetName       assets 中的 zip 文件名
	 * @param outputDirectory 解压目标目录
	 * @param isReWrite       已存在的文件是否覆盖
	 */
	public static void unZip(Context context, String assetName, String outputDirectory, boolean isReWrite)
			throws IOException {
		File outDir = new File(outputDirectory);
		if (!outDir.exists()) {
			outDir.mkdirs();
		}
		InputStream inputStream = context.getAssets().open(assetName);
		ZipInputStream zipInputStream = new ZipInputStream(inputStream);
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zipInputStream.getNextEntry()) != null) {
				File file = new File(outDir, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// A skipped entry's data is passed over by the next getNextEntry call.
				if (file.exists() && !isReWrite) {
					continue;
				}
				// Parent folders are created because a file entry may arrive before its directory
				// entry, or with no directory entry at all.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					int len;
					// read on a ZipInputStream stops at the end of the current entry, so this loop
					// writes exactly one file.
					while ((len = zipInputStream.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zipInputStream.close();
		}
	}
}
