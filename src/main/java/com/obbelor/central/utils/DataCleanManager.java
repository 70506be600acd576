/*
 * Measures and empties the app's cache directories: the internal cache and, only while external
 * storage is mounted, the external one. getTotalCacheSize and clearAllCache both walk the same two
 * directories from cacheDirs, so the size shown covers the same files a clear removes. The cache
 * directories themselves are kept; only their contents are deleted.
 */
package com.obbelor.central.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存大小与清理
 */
public class DataCleanManager {

	/**
	 * Either entry may be null when storage is unmounted or no external cache dir is available;
	 * both callers treat null as empty rather than failing.
	 */
	private static File[] cacheDirs(Context context) {
		File external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? context.getExternalCacheDir() : null;
		return new File[]{context.getCacheDir(), external};
	}

	public static String getTotalCacheSize(Context context) {
		long size = 0;
		for (File dir : cacheDirs(context)) {
			size += getFolderSize(dir);
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		for (File dir : cacheDirs(context)) {
			deleteChildren(dir);
		}
	}

	/**
	 * Sums file lengths recursively, and directories add nothing themselves. A null or missing
	 * path counts as 0, as does a directory whose listFiles returns null.
	 */
	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	/**
	 * Works depth-first, emptying each child directory before delete() is called on it, because
	 * File.delete only removes empty directories. The dir passed in stays, and failed deletes are
	 * ignored.
	 */
	private static void deleteChildren(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteChildren(child);
				child.delete();
			}
		}
	}

	/** 如 0.0KB、12.35MB */
	private static String getFormatSize(long size) {
		String[] units = {"KB", "MB", "GB"};
		// Bytes become KB first and are divided by 1024 while the value is at least 1024 and a
		// larger unit exists. For example, 1536 bytes gives 1.5KB and 1048576 bytes gives 1MB, and
		// anything past GB stays in GB.
		double value = size / 1024.0;
		int i = 0;
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		// Rounds half-up to two decimal places, then drops trailing zeros, so 1.50 prints as 1.5.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[i];
	}
}
