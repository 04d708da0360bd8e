/*
 * Formats a count of seconds as mm:ss, or as hh:mm:ss once the count reaches one hour.
 */
package com.oblevel.util;

/**
 * 轉換秒數字串成人時間格式
 */
public class TimeConverter {
	final static int HOUR = 3600;
	final static int MINUTE = 60;
	final static int SECOND = 1;

	public static String getSecToString(int mSec) {
		String strTime;
		int Hour = 0;
		int Mint = 0;
		int Sec = 0;

		Hour = mSec / HOUR;
		// For 3725 seconds this gives 1 hour, 2 minutes and 5 seconds, formatted as "01:02:05";
		// 125 seconds gives "02:05".
		Mint = (mSec % HOUR) / MINUTE;
		Sec = ((mSec % HOUR) % MINUTE) / SECOND;

		if (Hour > 0)

			strTime = String.format("%02d:%02d:%02d", Hour, Mint,
					Sec);

		else
			strTime = String.format("%02d:%02d", Mint, Sec);

		return strTime;
	}
}
