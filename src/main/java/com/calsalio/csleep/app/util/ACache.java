/*
 * Stores Serializable objects as files under a named folder of the app cache directory and reads
 * them back. get creates the folder. put and getAsObject find a key's file by the key's hashCode,
 * so two keys with the same hash share one file and overwrite each other. Errors are printed and
 * swallowed: a failed put leaves no sign, and a failed read returns null.
 */
package com.calsalio.csleep.app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 简单文件缓存：缓存目录下的 cacheName 子目录，每个 key 一个文件
 */
public class ACache {

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context context, String cacheName) {
		return new ACache(new File(context.getCacheDir(), cacheName));
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	/** 保存可序列化对象 */
	public void put(String key, Serializable value) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file(key)));
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the file even when writeObject throws.
			close(out);
		}
	}

	/** 读取对象，没有或读取失败返回 null */
	public Object getAsObject(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
