/*
 * Fetches the member's system notices in the background and delivers them to a listener on the UI
 * thread. The token is read from UserData in the constructor, not when the task runs. Each array
 * element becomes a SystemNewsInfo; a null reply gives an empty list.
 */
package com.oblevel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.oblevel.common.UserData;
import com.oblevel.common.WebApiData;
import com.oblevel.dataclass.SystemNewsInfo;
import com.oblevel.main.MyPageFragment;
import com.oblevel.util.WebApiUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 取得系統通知，失敗時回傳空的清單
 */
public class SystemNewsAsyncTask extends AsyncTask<Void, Void, ArrayList<SystemNewsInfo>> {

	public interface OnSystemNewsListListener {
		void onSystemNewsListResult(ArrayList<SystemNewsInfo> info);
	}

	private String token;
	private OnSystemNewsListListener listener;

	public SystemNewsAsyncTask(Context context, MyPageFragment.MypageViewHolder viewHolder,
			OnSystemNewsListListener listener) {
		this.token = UserData.getMemberToken(context);
		this.listener = listener;
	}

	@Override
	protected ArrayList<SystemNewsInfo> doInBackground(Void... params) {
		ArrayList<SystemNewsInfo> list = new ArrayList<SystemNewsInfo>();
		try {
			String result = WebApiUtils.Get(WebApiData.SystemNews + "?Token=" + URLEncoder.encode(token, "UTF-8"));
			if (result == null)
				return list;

			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// optBoolean makes a missing IsRead read as false, and the four text fields go
				// through MainPageAsyncTask.getString.
				list.add(new SystemNewsInfo(MainPageAsyncTask.getString(o, "Title"),
						MainPageAsyncTask.getString(o, "Content"), MainPageAsyncTask.getString(o, "URL"),
						MainPageAsyncTask.getString(o, "CreateTime"), o.optBoolean("IsRead")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing on any exception means the listener receives every notice or none, never
			// the ones parsed before the failure.
			list.clear();
		}
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<SystemNewsInfo> list) {
		listener.onSystemNewsListResult(list);
	}
}
