/*
 * Loads small avatars as circles, passing one shared, lazily built options object to
 * ToolImage.getSmallImage on every call.
 */
package com.qualatec.feiqubuke.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.qualatec.feiqubuke.R;
import com.qualatec.library.tools.ToolImage;

/**
 * 头像加载
 */
public class ImageUtil {

	private static DisplayImageOptions sCircleOptions;

	/** 按图片id加载圆形小头像；id 为空或加载失败时显示默认头像 */
	public static void loadSmallCircleImage(String imageId, ImageView iv) {
		// The options are built on first use and reused. One placeholder resource covers loading,
		// an empty id and failure, and both memory and disk caching are on.
		if (sCircleOptions == null) {
			sCircleOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.mipmap.touxiang_icon)
					.showImageForEmptyUri(R.mipmap.touxiang_icon)
					.showImageOnFail(R.mipmap.touxiang_icon)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new CircleBitmapDisplayer())
					.build();
		}
		ToolImage.getSmallImage(imageId, iv, sCircleOptions);
	}
}
