/*
 * Reports screen views to Google Analytics. Each public method builds a screen name, either a
 * fixed word or a path holding the ids passed in, and hands it to sendScreen. sendScreen sets that
 * name on one shared Tracker and sends a screen-view hit. The tracker is created on the first call
 * and reused after that.
 */
package com.oblevel;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Google分析：各頁面的瀏覽紀錄
 */
public class OblevelAnalytics {

	private static final String TRACKING_ID = "UA-XXXXXXXX-X";

	/**
	 * Shared by every caller and created on the first sendScreen from the activity's application
	 * context.
	 */
	private static Tracker tracker = null;

	/**
	 * 首頁
	 */
	public static void sendTrackerHome(Activity activity) {
		sendScreen(activity, "Home");
	}

	/**
	 * 頻道列表
	 */
	public static void sendTrackerChannelList(Activity activity) {
		sendScreen(activity, "ChannelList");
	}

	/**
	 * 我的
	 */
	public static void sendTrackerMyPage(Activity activity) {
		sendScreen(activity, "MyPage");
	}

	/**
	 * 頻道
	 */
	public static void sendTrackerChannel(Activity activity, int channelId) {
		// Channel 12 gives the screen name "Channel/12".
		sendScreen(activity, "Channel/" + channelId);
	}

	/**
	 * 節目
	 */
	public static void sendTrackerSeries(Activity activity, long tvShowId) {
		sendScreen(activity, "Series/" + tvShowId);
	}

	/**
	 * 影片（也會在背景執行緒呼叫）
	 */
	public static void sendTrackerVideo(Activity activity, long tvShowId, int videoId) {
		// Show 5 and video 37 give the screen name "Video/5/37".
		sendScreen(activity, "Video/" + tvShowId + "/" + videoId);
	}

	/**
	 * Synchronized so a background-thread call and a UI-thread call cannot both see a null tracker
	 * and create two. It also keeps setting the name and sending the hit together, so one call's
	 * name is never sent with another call's hit.
	 */
	private static synchronized void sendScreen(Activity activity, String screenName) {
		if (tracker == null)
			tracker = GoogleAnalytics.getInstance(activity.getApplicationContext()).newTracker(TRACKING_ID);
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
}
