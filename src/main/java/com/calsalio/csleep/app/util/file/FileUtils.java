/*
 * Creates directories and copies a stream into a file.
 */
package com.calsalio.csleep.app.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

	/** 创建目录(含父目录) */
	public static File createDir(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/** 把输入流写入文件，写完关闭两端 */
	public static void inputstreamToFile(InputStream in, File file) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns -1; an IOException mid-copy leaves a
			// partial file and is only printed.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				// The input stream is closed here too, so callers must not reuse it afterwards.
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
