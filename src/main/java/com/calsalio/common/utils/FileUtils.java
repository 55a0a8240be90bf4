/*
 * Helpers for files under the external storage root, which sdPath returns with a trailing
 * separator. isFileExist and write2SDFromInput append their relative path to that root. The other
 * two helpers work only on strings and byte arrays.
 */
package com.calsalio.common.utils;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具。isFileExist 和 write2SDFromInput 的路径相对于SD卡根目录。
 */
public final class FileUtils {

	private FileUtils() {
	}

	private static String sdPath() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator;
	}

	public static InputStream bytes2inputStream(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}

	/** URL 最后一个 "/" 之后的部分 */
	public static String getFileNameFromUrl(String url) {
		// With no '/' in url, lastIndexOf gives -1 and the whole string comes back. "a/b.png"
		// gives "b.png", and a trailing '/' gives "".
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** SD卡上的文件或目录是否存在 */
	public static boolean isFileExist(String fileName) {
		return new File(sdPath() + fileName).exists();
	}

	/**
	 * 把流写到SD卡的 path 目录下的 fileName 文件中，目录不存在时创建
	 *
	 * @return 写好的文件，失败时为 null
	 */
	public static File write2SDFromInput(String path, String fileName, InputStream input) {
		File dir = new File(sdPath() + path);
		// The result of mkdirs is not checked. If the directory is missing, the FileOutputStream
		// constructor throws an IOException, and the method returns null.
		dir.mkdirs();
		File file = new File(dir, fileName);
		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4 KB chunks until read returns -1. input is read to its end but not closed
			// here, so the caller still owns it.
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// output is closed whether the copy succeeded or failed.
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
