/*
 * Starts camera, gallery and crop activities for a result and turns the returned data into a file
 * path. The static cameraPath links the calls: takePhoto records where the camera should write,
 * openAlbum clears it, and getResultPhotoPath prefers that file when it exists, which is how both
 * flows share one request code. Gallery results are resolved from file URIs, document-provider
 * URIs or a MediaStore DATA query.
 */
package com.qualatec.library.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、相册选图、裁剪与保存图片。拍照与相册共用请求码，由 getResultPhotoPath 区分
 */
public class ToolPhoto {

	/** 裁剪的请求码 */
	private static final int REQUEST_CROP = 0xFFFF;
	/** 最近一次拍照的输出文件 */
	private static String cameraPath;

	public static void openAlbum(Activity activity, int requestCode) {
		// Cleared so a file left from an earlier capture is not returned for this pick.
		cameraPath = null;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		start(activity, intent, requestCode);
	}

	public static boolean takePhoto(Activity activity, String dir, String fileName, int requestCode) {
		File file = new File(dir, fileName);
		// The camera writes to EXTRA_OUTPUT, so the target directory must exist before launch.
		file.getParentFile().mkdirs();
		cameraPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return start(activity, intent, requestCode);
	}

	/**
	 * 拍照或相册返回的图片路径，取不到时为null
	 */
	public static String getResultPhotoPath(Context context, Intent data, String dir) {
		// Checked before the intent data, so after takePhoto the captured file wins whenever it
		// was written.
		if (cameraPath != null && new File(cameraPath).exists()) {
			return cameraPath;
		}
		Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[]{docId.substring(docId.indexOf(':') + 1)});
			}
			if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				// Non-numeric download ids count only with a "raw:" prefix, whose remainder is a
				// file path; any other form gives null.
				if (!docId.matches("\\d+")) {
					return docId.startsWith("raw:") ? docId.substring(4) : null;
				}
				return queryData(context, ContentUris.withAppendedId(
						Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
			}
		}
		// Any remaining content Uri, document or not, gets a direct DATA query.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return queryData(context, uri, null, null);
		}
		return null;
	}

	private static String queryData(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			// Only DATA is projected, so column 0 is the path; a null or empty cursor or an
			// exception ends in null, and finally closes the cursor on every path.
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			ToolLog.e(e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 1:1 裁剪，结果以 "data" 返回，请求码 0xFFFF
	 */
	public static void startCorpImage(Activity activity, String filePath, int outputX, int outputY) {
		// A null path, such as a failed getResultPhotoPath result, starts nothing.
		if (filePath == null) {
			return;
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);
		start(activity, intent, REQUEST_CROP);
	}

	/**
	 * 以JPEG保存（不回收bitmap，调用者还要用）
	 */
	public static void saveBitmap(String filePath, Bitmap bm, boolean deleteExisting) {
		File file = new File(filePath);
		if (deleteExisting && file.exists()) {
			file.delete();
		}
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			ToolLog.e(e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					ToolLog.e(e.getMessage());
				}
			}
		}
	}

	private static boolean start(Activity activity, Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
			return true;
		} catch (ActivityNotFoundException e) {
			ToolToast.showShortToast("没有可用的应用");
			return false;
		}
	}
}
