package com.oblevel.core;

import com.oblevel.common.WebApiData;
import com.oblevel.dataclass.ADKanbanInfo;
import com.oblevel.dataclass.MediaURL;
import com.oblevel.dataclass.VideoInfo;
import com.oblevel.dataclass.VideoList;
import com.oblevel.util.WebApiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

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

			JSONObject media = obj.getJSONObject("MediaURL");
			MediaURL mediaURL = new MediaURL(getString(media, "SD"), getString(media, "HD"));

			// 沒有片頭廣告時為 null
			ADKanbanInfo frontAD = null;
			JSONObject ad = obj.optJSONObject("FrontAD");
			if (ad != null)
				frontAD = getAD(ad);

			ArrayList<ADKanbanInfo> pauseAD = new ArrayList<ADKanbanInfo>();
			JSONArray arr = obj.optJSONArray("PauseAD");
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++)
					pauseAD.add(getAD(arr.getJSONObject(i)));
			}

			ArrayList<VideoList> videoList = new ArrayList<VideoList>();
			arr = obj.optJSONArray("ExtensionVideoList");
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject item = arr.getJSONObject(i);
					videoList.add(new VideoList(item.optLong("VideoId"), getString(item, "Title"),
							getString(item, "UpdateTime"), item.optInt("ViewCount"),
							getString(item, "ShareLink"), getString(item, "CoverURL"),
							item.optInt("WatchedSec"), item.optInt("Attribute")));
				}
			}

			VideoInfo info = new VideoInfo(getString(obj, "Title"), mediaURL, getString(obj, "ShareLink"),
					frontAD, pauseAD, videoList);
			info.setTVShowId(obj.optLong("TVShowId"));
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static ADKanbanInfo getAD(JSONObject obj) {
		return new ADKanbanInfo(getString(obj, "MediaSource"), getString(obj, "Link"),
				getString(obj, "SourceLink"));
	}

	// JSON 的 null 與缺少的欄位都回傳 null
	private static String getString(JSONObject obj, String key) {
		return obj.isNull(key) ? null : obj.optString(key);
	}
}
