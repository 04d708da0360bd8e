/*
 * Loads a show's details and episode list, then fills a TVShowActivity view holder on the UI
 * thread. doInBackground maps the JSON object into a TVShowDetail, using toArray for the producer
 * and cast lists and parseVideoList for the episodes. parseVideoList is public and static, and
 * WatchHistoryListAsyncTask and VideoManager also call it. onPostExecute shows a toast when the
 * result is null; otherwise it stores the detail on the holder and fills each row, hiding rows
 * with no text.
 */
package com.oblevel.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblevel.common.WebApiData;
import com.oblevel.dataclass.Enum.PlayStatusEnum;
import com.oblevel.dataclass.TVShowDetail;
import com.oblevel.dataclass.VideoList;
import com.oblevel.series.TVShowActivity;
import com.oblevel.util.WebApiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 取得節目詳細資訊與影片列表
 */
public class TVShowDetailAsyncTask extends AsyncTask<Void, Void, TVShowDetail> {

	private Activity activity;
	private int channelId;
	private long tvShowId;
	private TVShowActivity.TVShowViewHolder holder;

	public TVShowDetailAsyncTask(Activity activity, int channelId, long tvShowId,
			TVShowActivity.TVShowViewHolder holder) {
		this.activity = activity;
		this.channelId = channelId;
		this.tvShowId = tvShowId;
		this.holder = holder;
	}

	@Override
	protected TVShowDetail doInBackground(Void... params) {
		// The show id is a path segment and the channel id a query parameter: show 42 in channel 3
		// gives TVShowDetail + "42?ChannelId=3". Both are numbers, so nothing needs encoding.
		String result = WebApiUtils.Get(WebApiData.TVShowDetail + tvShowId + "?ChannelId=" + channelId);
		if (result == null)
			return null;
		try {
			JSONObject o = new JSONObject(result);
			// The opt getters fall back to 0 or "" for missing keys, so absent fields do not
			// throw; malformed JSON or a non-object episode entry ends in the catch with a null
			// result.
			TVShowDetail info = new TVShowDetail(o.optLong("TVShowId"), o.optString("Title"),
					MainPageAsyncTask.getString(o, "UpdateTime"), o.optInt("ViewCount"),
					MainPageAsyncTask.getString(o, "ShareLink"), MainPageAsyncTask.getString(o, "CoverURL"),
					MainPageAsyncTask.getString(o, "Synopsis"));
			info.setProducer(toArray(o.optJSONArray("Producer")));
			info.setCast(toArray(o.optJSONArray("Cast")));
			info.setStatus(o.optInt("Status"));
			info.setUpdateCycle(MainPageAsyncTask.getString(o, "UpdateCycle"));
			info.setDescription(MainPageAsyncTask.getString(o, "Description"));
			info.setVideoList(parseVideoList(o.optJSONArray("VideoList")));
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(TVShowDetail info) {
		if (info == null) {
			Toast.makeText(activity, "節目資訊錯誤", Toast.LENGTH_SHORT).show();
			return;
		}
		holder.tvShowObj = info;
		holder.tvName.setText(info.getTitle());
		// Join turns {"A","B"} into "A、B"; an empty array joins to "", which setRow hides.
		setRow(holder.layActors, holder.tvActors, TextUtils.join("、", info.getCast()));
		setRow(holder.layTeamName, holder.tvTeamName, TextUtils.join("、", info.getProducer()));
		setRow(holder.layVideoInfo, holder.tvVideoInfo, info.getDescription());
		// 沒有更新周期時顯示最近更新時間
		setRow(holder.layUpdatetime, holder.tvUpdatetime,
				TextUtils.isEmpty(info.getUpdateCycle()) ? info.getUpdateTime() : info.getUpdateCycle());
		// Unknown status codes map to "", so the status text is then blank.
		holder.tvStatus.setText(getStatusText(info.getStatus()));
		holder.tvPlayCount.setText(String.valueOf(info.getViewCount()));
		// The true flags ask AQuery to cache the cover in memory and in its file cache.
		holder.aq.id(holder.imgHeader).image(info.getCoverURL(), true, true);
		holder.videoAdapter.updateArrayData(info.getVideoList());
	}

	/**
	 * 影片列表 (VL)，array 為 null 時回傳空列表
	 */
	public static ArrayList<VideoList> parseVideoList(JSONArray array) throws JSONException {
		ArrayList<VideoList> list = new ArrayList<VideoList>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// Ids, counts and seconds use opt getters, so an absent field becomes 0.
				// getJSONObject throws for a non-object entry, and the exception passes to the
				// caller.
				list.add(new VideoList(o.optLong("VideoId"), o.optString("Title"),
						MainPageAsyncTask.getString(o, "UpdateTime"), o.optInt("ViewCount"),
						MainPageAsyncTask.getString(o, "ShareLink"),
						MainPageAsyncTask.getString(o, "CoverURL"), o.optInt("WatchedSec"),
						o.optInt("Attribute")));
			}
		}
		return list;
	}

	/**
	 * Copies a JSON array into a String array. A null array, which optJSONArray gives for a
	 * missing or non-array key, becomes an empty array so that TextUtils.join still works.
	 */
	private String[] toArray(JSONArray array) throws JSONException {
		if (array == null)
			return new String[0];
		String[] values = new String[array.length()];
		for (int i = 0; i < values.length; i++)
			values[i] = array.getString(i);
		return values;
	}

	/**
	 * Compares the server's number with PlayStatusEnum ordinals, so status n maps to the constant
	 * declared at position n counting from zero; reordering the enum changes the mapping.
	 */
	private String getStatusText(int status) {
		if (status == PlayStatusEnum.ComingSoon.ordinal())
			return "即將上映";
		else if (status == PlayStatusEnum.Update.ordinal())
			return "更新中";
		else if (status == PlayStatusEnum.Ending.ordinal())
			return "已完結";
		return "";
	}

	// 沒有內容就隱藏整列
	private void setRow(LinearLayout layout, TextView textView, String text) {
		// A row hidden here is never made visible again by this method.
		if (TextUtils.isEmpty(text))
			layout.setVisibility(View.GONE);
		else
			textView.setText(text);
	}
}
