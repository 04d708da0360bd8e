/*
 * Fetches one video's playback data in a blocking call and maps it into a VideoInfo: SD and HD
 * media addresses, an optional front ad, the pause ads and related videos. Parsing helpers from
 * MainPageAsyncTask and TVShowDetailAsyncTask do the nested parts. Any failure returns null.
 */
package com.oblevel.core;

import com.oblevel.asynctask.MainPageAsyncTask;
import com.oblevel.asynctask.TVShowDetailAsyncTask;
import com.oblevel.common.WebApiData;
import com.oblevel.dataclass.ADKanbanInfo;
import com.oblevel.dataclass.MediaURL;
import com.oblevel.dataclass.VideoInfo;
import com.oblevel.util.WebApiUtils;

import org.json.JSONObject;

/**
 * 影片資訊
 */
public class VideoManager {

	/**
	 * 取得影片資訊，需在背景執行緒呼叫。失敗時回傳 null
	 */
	public static VideoInfo getVideoInfo(int videoId) {
		String result = WebApiUtils.Get(WebApiData.VideoInfo + videoId);
		if (result == null)
			return null;

		try {
			JSONObject obj = new JSONObject(result);

			// Unlike the opt calls, getJSONObject throws when MediaURL is absent, so a reply
			// without it gives null for the whole video.
			JSONObject media = obj.getJSONObject("MediaURL");
			MediaURL mediaURL = new MediaURL(MainPageAsyncTask.getString(media, "SD"),
					MainPageAsyncTask.getString(media, "HD"));

			// 沒有片頭廣告時為 null
			JSONObject ad = obj.optJSONObject("FrontAD");
			ADKanbanInfo frontAD = ad == null ? null : MainPageAsyncTask.parseAD(ad);

			VideoInfo info = new VideoInfo(MainPageAsyncTask.getString(obj, "Title"), mediaURL,
					MainPageAsyncTask.getString(obj, "ShareLink"), frontAD,
					MainPageAsyncTask.parseADList(obj.optJSONArray("PauseAD")),
					TVShowDetailAsyncTask.parseVideoList(obj.optJSONArray("ExtensionVideoList")));
			// optLong stores 0 when TVShowId is missing.
			info.setTVShowId(obj.optLong("TVShowId"));
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
