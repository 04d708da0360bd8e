/*
 * Holds a shared image sample size and a helper that tints the status bar.
 */
package com.oblevel.common;

import android.app.Activity;
import android.os.Build;

import com.oblevel.R;

public class App
{
	/**
	 * Sample size for decoding the preset pictures.
	 */
	public static int SampleSize = 2;

	/**
	 * 設定狀態列顏色
	 */
	public static void setStatusBarColor(Activity activity)
	{
		// Window.setStatusBarColor exists only from API 21, so older devices keep the default
		// colour.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.status_bar));
	}
}
