/*
 * Reports whether a path names an existing file or directory; null or any exception gives false.
 */
package com.qualatec.library.tools;

import java.io.File;

/**
 * 文件
 */
public class ToolFile {

	public static boolean isExsit(String path) {
		try {
			return path != null && new File(path).exists();
		} catch (Exception e) {
			return false;
		}
	}
}
