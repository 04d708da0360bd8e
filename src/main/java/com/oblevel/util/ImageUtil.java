/*
 * Decodes a drawable resource at a reduced size.
 */
package com.oblevel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 圖片工具
 */
public class ImageUtil {

	/**
	 * 以縮小倍數讀取資源圖片
	 */
	public static Bitmap decodeResource(Context context, int resId, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 keeps every other pixel in each direction, a quarter of the pixels;
		// values of 1 or less decode at full size.
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}
}
