/*
 * Resolves the image directory once at class load: app-specific external storage when a context
 * and volume exist, otherwise a fixed folder under the external storage root; mkdirs is attempted
 * either way.
 */
package com.qualatec.library.tools;

import android.content.Context;
import android.os.Environment;

import com.qualatec.library.global.CommonGlobal;

import java.io.File;

/**
 * 存储目录
 */
public class ToolStorage {

	/** 图片目录（拍照、裁剪、压缩上传、下载），已创建 */
	public static final String IMAGE_DIR = imageDir();

	private static String imageDir() {
		Context context = CommonGlobal.getApplicationContext();
		File dir = context == null ? null : context.getExternalFilesDir("image");
		if (dir == null) {
			dir = new File(Environment.getExternalStorageDirectory(), "feiqubuke/image");
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
