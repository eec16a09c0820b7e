/*
 * Empties a directory depth-first: each subdirectory is cleared before it is deleted, and the
 * given directory itself stays.
 */
package com.qualatec.library.tools;

import java.io.File;

/**
 * 缓存清理
 */
public class ToolCache {

	/**
	 * 删除目录下的全部文件与子目录（保留目录本身）
	 */
	public static void cleanCustomCache(String dirPath) {
		if (dirPath != null) {
			deleteChildren(new File(dirPath));
		}
	}

	private static void deleteChildren(File dir) {
		File[] files = dir.listFiles();
		// Null for a missing path, a plain file or an unreadable directory.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteChildren(file);
			}
			file.delete();
		}
	}
}
