/*
 * Reads screen density and pixel size from the context's display metrics. From them it derives a
 * density bucket, dp/px conversions, and the screen's short and long sides, which do not change
 * when the device rotates.
 */
package com.oblevel.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Android螢幕帮助类
 */
public class Display {
	public enum LEVEL {
		DPI_160, DPI_210, DPI_240, DPI_320, DPI_480
	};

	// determine the screen density level
	public static LEVEL getDisplayLevel(Context c) {
		LEVEL dpiLevel;
		float den = getDensity(c);

		// Each branch covers a half-open range, so every density maps to one level. For example,
		// 1.5 falls in (1.4, 1.75] and gives DPI_240, and 3.0 gives DPI_480.
		if (den <= 1.0)
			dpiLevel = LEVEL.DPI_160;
		else if (den > 1.0 && den <= 1.4)
			dpiLevel = LEVEL.DPI_210;
		else if (den > 1.4 && den <= 1.75)
			dpiLevel = LEVEL.DPI_240;
		else if (den > 1.75 && den <= 2.0)
			dpiLevel = LEVEL.DPI_320;
		else
			dpiLevel = LEVEL.DPI_480;

		return (dpiLevel);
	}

	/**
	 * 取得手机螢幕的密度
	 */
	public static float getDensity(Context c) {
		DisplayMetrics metrics = c.getResources().getDisplayMetrics();
		return (metrics.density);
	}

	/**
	 * 根據手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static float convertDpToPixel(float dp, Context c) {
		// Multiplies by the density factor, so 10 dp at density 1.5 becomes 15 px; the pixel-to-dp
		// method below divides by the same factor.
		return (dp * getDensity(c));
	}

	/**
	 * 根據手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static float convertPixelToDp(float px, Context context) {
		return (px / getDensity(context));
	}

	/**
	 * 取得螢幕寬最小值
	 */
	public static int getDisplayWidthPixels(Context c) {
		DisplayMetrics metrics = c.getResources().getDisplayMetrics();
		int width;

		// Returns the shorter side whatever the orientation, so 1920x1080 and 1080x1920 both give
		// 1080.
		if (metrics.widthPixels > metrics.heightPixels)
			width = metrics.heightPixels;
		else
			width = metrics.widthPixels;
		return (width);
	}

	/**
	 * 取得螢幕高最大值
	 */
	public static int getDisplayHeightPixels(Context c) {
		DisplayMetrics metrics = c.getResources().getDisplayMetrics();
		int height;
		// Mirror of the width method: returns the longer side, so 1920 for either orientation.
		if (metrics.widthPixels > metrics.heightPixels)
			height = metrics.widthPixels;
		else
			height = metrics.heightPixels;
		return (height);
	}
}
