/*
 * Image helpers for picked photos. uriToFile resolves a content Uri to a File via the media
 * store's DATA column. BitmapCompress decodes a file twice, first reading only its bounds, then
 * decoding with a sample size derived from the larger side.
 */
package com.qualatec.feiqubuke.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class UploadImageUtil {

	/**
	 * Uri 转化成File
	 * 
	 * @param context
	 * @param uri
	 * @return 取不到路径时为null
	 */
	public static File uriToFile(Activity context, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor's lifecycle to the activity.
		Cursor actualimagecursor = context.managedQuery(uri, proj, null, null, null);
		// No cursor or no rows means the media store has no entry for this Uri, so null is
		// returned.
		if (actualimagecursor == null || actualimagecursor.getCount() == 0) {
			return null;
		}
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor.getString(actual_image_column_index);
		if (img_path == null) {
			return null;
		}
		File file = new File(img_path);
		return file;
	}

	/**
	 * 位图压缩
	 * 
	 * @param picPath
	 * @param size
	 * @return
	 */
	public static Bitmap BitmapCompress(String picPath, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bm = BitmapFactory.decodeFile(picPath, options);

		// Larger side measured in units of 1024 pixels. For example, 3000x2000 gives 2.93, which
		// ceil turns into 3; with size 1 the sample size is 3.
		Double d = Math.max(options.outWidth * 1.0 / 1024, options.outHeight * 1.0 / 1024);

		double scale = Math.ceil(d);

		// The decoder rounds the sample size down to a power of two, so the sample size of 3
		// decodes 3000x2000 at half scale, 1500x1000.
		options.inSampleSize = (int) scale * size;

		options.inJustDecodeBounds = false;
		// 压缩到足够小图片显示正常
		bm = BitmapFactory.decodeFile(picPath, options);
		return bm;
	}

}
