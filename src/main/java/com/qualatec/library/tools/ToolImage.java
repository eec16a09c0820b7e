/*
 * Loads server images by id through the Universal-Image-Loader singleton: init configures it, and
 * the display helpers join a base URL with the id before calling displayImage. The URL and option
 * fields are public and nothing here assigns them, so callers must fill them before the first
 * display.
 */
package com.qualatec.library.tools;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 按图片id加载服务器图片（Universal-Image-Loader）；地址与显示选项由 MApplication 设置
 */
public class ToolImage {

	public static String smallImageUrl;
	public static String bigImageUrl;
	public static DisplayImageOptions roundOptions;
	public static DisplayImageOptions commonOptions;
	public static DisplayImageOptions userheadroundOptions;
	public static int headImage;

	public static void init(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.build();
		// A second init on a live instance would be ignored, so the old one is destroyed before
		// the new configuration applies.
		if (ImageLoader.getInstance().isInited()) { // 新的Application重新初始化
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(config);
	}

	public static void getSmallImage(String imageId, ImageView iv) {
		getSmallImage(imageId, iv, commonOptions);
	}

	public static void getSmallImage(String imageId, ImageView iv, DisplayImageOptions options) {
		display(smallImageUrl, imageId, iv, options);
	}

	public static void getBigImage(String imageId, ImageView iv) {
		display(bigImageUrl, imageId, iv, commonOptions);
	}

	/**
	 * 默认图片、指定圆角的显示选项
	 */
	public static DisplayImageOptions getRoundedOptions(int defaultResId, int roundPixels) {
		// One resource shows while loading, for an empty id and on failure; images go to memory
		// and disk caches, EXIF orientation is honored and corners are rounded by roundPixels.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(roundPixels))
				.build();
	}

	private static void display(String baseUrl, String imageId, ImageView iv, DisplayImageOptions options) {
		// 空id 时传 null，显示 showImageForEmptyUri 的默认图
		String uri = TextUtils.isEmpty(imageId) ? null : baseUrl + imageId;
		ImageLoader.getInstance().displayImage(uri, iv, options);
	}
}
