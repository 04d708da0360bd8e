/*
 * Loads one channel's page off the UI thread. The background step fetches the channel JSON and
 * builds a ChannelPageInfo with its name, its ads (parsed by MainPageAsyncTask.parseADList) and
 * its shows. onPostExecute writes that into the ChannelActivity holder, updating the name label,
 * the ad views and the show grid. Any network or JSON failure yields null and a toast.
 * parseTVShowList is public so other code can reuse it.
 */
package com.oblevel.asynctask;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.oblevel.common.WebApiData;
import com.oblevel.dataclass.ChannelPageInfo;
import com.oblevel.dataclass.TVShowList;
import com.oblevel.series.ChannelActivity;
import com.oblevel.util.WebApiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取得頻道資訊：名稱、廣告與節目
 */
public class ChannelInfoAsyncTask extends AsyncTask<Void, Void, ChannelPageInfo> {

	private Activity activity;
	private int channelId;
	private ChannelActivity.ChannelViewHolder holder;

	public ChannelInfoAsyncTask(Activity activity, int channelId,
			ChannelActivity.ChannelViewHolder holder) {
		this.activity = activity;
		this.channelId = channelId;
		this.holder = holder;
	}

	@Override
	protected ChannelPageInfo doInBackground(Void... params) {
		// The channel id is appended directly to the endpoint. A null result from WebApiUtils.Get
		// counts as a failed request.
		String result = WebApiUtils.Get(WebApiData.ChannelInfo + channelId);
		if (result == null)
			return null;
		try {
			JSONObject obj = new JSONObject(result);
			ChannelPageInfo info = new ChannelPageInfo();
			info.setName(obj.optString("Name"));
			info.setAD(MainPageAsyncTask.parseADList(obj.optJSONArray("AD")));
			JSONArray shows = obj.optJSONArray("TVShowList");
			// A missing "TVShowList" leaves the show list empty. An element that is not an object
			// throws JSONException and fails the whole page.
			if (shows != null) {
				for (int i = 0; i < shows.length(); i++)
					info.TVShowList.add(parseTVShowList(shows.getJSONObject(i)));
			}
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ChannelPageInfo info) {
		if (info == null) {
			Toast.makeText(activity, "頻道資訊錯誤", Toast.LENGTH_SHORT).show();
			return;
		}
		// The holder keeps the parsed data alongside the views it fills.
		holder.info = info;
		holder.tvChannelName.setText(info.getName());
		holder.AdViews.updateArrayData(info.AD);
		holder.itemAdapter.updateArrayData(info.TVShowList);
	}

	/**
	 * 一個節目 (TS)
	 */
	public static TVShowList parseTVShowList(JSONObject o) {
		// Missing numbers become 0 and a missing Title becomes "". The other text fields use
		// getString, so they become null rather than "null".
		TVShowList show = new TVShowList(o.optLong("TVShowId"), o.optString("Title"),
				MainPageAsyncTask.getString(o, "UpdateTime"), o.optInt("ViewCount"),
				MainPageAsyncTask.getString(o, "ShareLink"), MainPageAsyncTask.getString(o, "CoverURL"),
				MainPageAsyncTask.getString(o, "Synopsis"));
		show.SourceLinkType = o.optInt("SourceLinkType");
		show.SourceLink = MainPageAsyncTask.getString(o, "SourceLink");
		return show;
	}
}
