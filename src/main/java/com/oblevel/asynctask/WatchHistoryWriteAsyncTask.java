/*
 * Posts a video's playback position in seconds, with no body, to the watch-history address plus a
 * Sec parameter. For example, video 7 at 95 seconds adds "&VideoId=7&Sec=95". The reply is
 * ignored.
 */
package com.oblevel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.oblevel.util.WebApiUtils;

/**
 * 寫入影片觀看到的秒數
 */
public class WatchHistoryWriteAsyncTask extends AsyncTask<Void, Void, Void> {

	private int videoId;
	private String token;
	private int sec;

	public WatchHistoryWriteAsyncTask(Context context, int videoId, String token, int sec) {
		this.videoId = videoId;
		this.token = token;
		this.sec = sec;
	}

	@Override
	protected Void doInBackground(Void... params) {
		WebApiUtils.Post(WatchHistoryGetSecAsyncTask.getUrl(videoId, token) + "&Sec=" + sec,
				(String) null);
		return null;
	}
}
