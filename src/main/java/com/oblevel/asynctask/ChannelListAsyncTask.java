/*
 * Fetches the channel list in the background and parses the top-level JSON array into CategoryInfo
 * entries holding id, name and cover URL. On the UI thread it hands them to the channel grid
 * adapter. A failed request or bad JSON shows a toast and leaves the adapter unchanged.
 */
package com.oblevel.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.oblevel.adapter.ChannelItemAdapter;
import com.oblevel.common.WebApiData;
import com.oblevel.dataclass.CategoryInfo;
import com.oblevel.util.WebApiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 取得頻道列表
 */
public class ChannelListAsyncTask extends AsyncTask<Void, Void, ArrayList<CategoryInfo>> {

	private Context context;
	private ChannelItemAdapter adapter;

	public ChannelListAsyncTask(Context context, ChannelItemAdapter adapter) {
		this.context = context;
		this.adapter = adapter;
	}

	@Override
	protected ArrayList<CategoryInfo> doInBackground(Void... params) {
		String result = WebApiUtils.Get(WebApiData.ChannelList);
		if (result == null)
			return null;
		try {
			// The response must be a JSON array; an element that is not an object aborts the whole
			// list.
			JSONArray array = new JSONArray(result);
			ArrayList<CategoryInfo> list = new ArrayList<CategoryInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// CoverURL goes through getString, so a null cover stays null rather than becoming
				// the text "null".
				list.add(new CategoryInfo(o.optInt("Id"), o.optString("Name"),
						MainPageAsyncTask.getString(o, "CoverURL")));
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<CategoryInfo> list) {
		if (list == null) {
			Toast.makeText(context, "資料讀取失敗，請稍後再試。", Toast.LENGTH_SHORT).show();
			return;
		}
		adapter.updateArrayData(list);
	}
}
