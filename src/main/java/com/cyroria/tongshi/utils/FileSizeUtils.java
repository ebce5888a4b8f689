package com.cyroria.tongshi.utils;

import java.io.File;

/**
 * Size of a file or of everything under a folder.
 */
public class FileSizeUtils {

	/**
	 * In bytes (unit 1), KB (2), MB (3) or GB (4), rounded to two decimals.
	 */
	public static double getFileOrFilesSize(String path, int unit) {
		double size = getSize(new File(path));
		for (int i = 1; i < unit; i++) {
			size /= 1024;
		}
		return Math.round(size * 100) / 100.0;
	}

	private static long getSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}
}
