/*
 * Reads where the member last stopped in a video and reports it to a listener. The listener gets
 * "OK" with TVShowId and the Sec text from the reply, or "ERROR", 0 and "" when the reply is null
 * or is not a JSON object. getUrl builds the watch-history address that WatchHistoryWriteAsyncTask
 * also uses, appending Sec for writes.
 */
package com.oblevel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.oblevel.common.WebApiData;
import com.oblevel.util.WebApiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 取得影片上次觀看的秒數
 */
public class WatchHistoryGetSecAsyncTask extends AsyncTask<Void, Void, JSONObject> {

	public interface OnWatchHistoryGetSecResult {
		void onGetSecTaskResult(String Result, int TvShowID, String Sec);
	}

	private int videoId;
	private String token;
	private OnWatchHistoryGetSecResult listener;

	public WatchHistoryGetSecAsyncTask(Context context, int videoId, String token,
			OnWatchHistoryGetSecResult listener) {
		this.videoId = videoId;
		this.token = token;
		this.listener = listener;
	}

	@Override
	protected JSONObject doInBackground(Void... params) {
		String result = WebApiUtils.Get(getUrl(videoId, token));
		if (result == null)
			return null;
		try {
			return new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject obj) {
		if (obj != null)
			listener.onGetSecTaskResult("OK", (int) obj.optLong("TVShowId"), obj.optString("Sec"));
		else
			listener.onGetSecTaskResult("ERROR", 0, "");
	}

	/**
	 * WatchHistory?Token=&VideoId=，寫入時再加 &Sec=
	 */
	static String getUrl(int videoId, String token) {
		try {
			return WebApiData.WatchHistory + "?Token=" + URLEncoder.encode(token, "UTF-8")
					+ "&VideoId=" + videoId;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
