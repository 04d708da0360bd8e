/*
 * Loads the home page. The background step fetches one JSON object and parses its ad list and
 * three video sections ("YouMaybeLike", "HotPlay", "RecentlyUpdated") into a MainPageInfo.
 * onPostExecute always hides the loading bar first. It then shows a toast on failure, or hands
 * each list to its adapter in the HomeFragment holder. The static parsers and getString are shared
 * with the other tasks.
 */
package com.oblevel.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.oblevel.common.WebApiData;
import com.oblevel.dataclass.ADKanbanInfo;
import com.oblevel.dataclass.MainPageInfo;
import com.oblevel.dataclass.VideoKanbanInfo;
import com.oblevel.main.HomeFragment;
import com.oblevel.util.WebApiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 取得首頁資料：廣告與三個影片區
 */
public class MainPageAsyncTask extends AsyncTask<Void, Void, MainPageInfo> {

	private Context context;
	private HomeFragment.HomeViewHolder holder;

	public MainPageAsyncTask(Context context, HomeFragment.HomeViewHolder holder) {
		this.context = context;
		this.holder = holder;
	}

	@Override
	protected MainPageInfo doInBackground(Void... params) {
		String result = WebApiUtils.Get(WebApiData.MainPage);
		if (result == null)
			return null;
		try {
			JSONObject obj = new JSONObject(result);
			MainPageInfo info = new MainPageInfo();
			// A missing key gives an empty list rather than null, so the adapters always receive a
			// list.
			info.AD = parseADList(obj.optJSONArray("AD"));
			info.YouMaybeLike = parseVideoKanbanList(obj.optJSONArray("YouMaybeLike"));
			info.HotPlay = parseVideoKanbanList(obj.optJSONArray("HotPlay"));
			info.RecentlyUpdated = parseVideoKanbanList(obj.optJSONArray("RecentlyUpdated"));
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(MainPageInfo info) {
		// Hidden before the null check so the spinner also stops on failure.
		holder.pbLoading.setVisibility(View.GONE);
		if (info == null) {
			Toast.makeText(context, "資料讀取失敗，請稍後再試。", Toast.LENGTH_SHORT).show();
			return;
		}
		holder.info = info;
		holder.AdViews.updateArrayData(info.AD);
		holder.mayLikeAdapter.updateArrayData(info.YouMaybeLike);
		holder.hotAdapter.updateArrayData(info.HotPlay);
		holder.recentlyUpdatedAdapter.updateArrayData(info.RecentlyUpdated);
	}

	/**
	 * 廣告列表，array 為 null 時回傳空列表
	 */
	public static ArrayList<ADKanbanInfo> parseADList(JSONArray array) throws JSONException {
		// An element that is not a JSON object throws JSONException, which doInBackground treats
		// as a failed load.
		ArrayList<ADKanbanInfo> list = new ArrayList<ADKanbanInfo>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++)
				list.add(parseAD(array.getJSONObject(i)));
		}
		return list;
	}

	/**
	 * 一則廣告 (AD)
	 */
	public static ADKanbanInfo parseAD(JSONObject o) {
		// All three ad fields use getString, so absent ones are null.
		return new ADKanbanInfo(getString(o, "MediaSource"), getString(o, "Link"), getString(o, "SourceLink"));
	}

	/**
	 * Null for a missing key or a JSON null (optString would give "null").
	 */
	public static String getString(JSONObject obj, String name) {
		return obj.isNull(name) ? null : obj.optString(name);
	}

	private ArrayList<VideoKanbanInfo> parseVideoKanbanList(JSONArray array) throws JSONException {
		ArrayList<VideoKanbanInfo> list = new ArrayList<VideoKanbanInfo>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// Missing numbers become 0. Title, SubTitle and Link use optString and become ""
				// when absent. MediaSource, used as the cover URL, uses getString and can be null.
				list.add(new VideoKanbanInfo(o.optLong("Id"), o.optLong("SourceId"),
						o.optString("Title"), o.optString("SubTitle"), getString(o, "MediaSource"),
						o.optString("Link"), o.optInt("Attribute")));
			}
		}
		return list;
	}
}
