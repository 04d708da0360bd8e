/*
 * Fetches the member's watch history with the token read from UserData in the constructor, and
 * passes the watched videos to a listener on the UI thread. TVShowDetailAsyncTask.parseVideoList
 * parses the reply, so each entry has the same fields as a show's episode list. A null reply gives
 * an empty list.
 */
package com.oblevel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.oblevel.common.UserData;
import com.oblevel.common.WebApiData;
import com.oblevel.dataclass.VideoList;
import com.oblevel.main.MyPageFragment;
import com.oblevel.util.WebApiUtils;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 取得觀看紀錄，失敗時回傳空的清單
 */
public class WatchHistoryListAsyncTask extends AsyncTask<Void, Void, ArrayList<VideoList>> {

	public interface OnWatchHistoryListListener {
		void onWatchHistoryListResult(ArrayList<VideoList> info);
	}

	private String token;
	private OnWatchHistoryListListener listener;

	public WatchHistoryListAsyncTask(Context context, MyPageFragment.MypageViewHolder viewHolder,
			OnWatchHistoryListListener listener) {
		this.token = UserData.getMemberToken(context);
		this.listener = listener;
	}

	@Override
	protected ArrayList<VideoList> doInBackground(Void... params) {
		ArrayList<VideoList> list = new ArrayList<VideoList>();
		try {
			String result = WebApiUtils.Get(WebApiData.WatchHistoryList + "?Token=" + URLEncoder.encode(token, "UTF-8"));
			if (result == null)
				return list;

			// list is only reassigned after parsing returns, so when parsing throws, list still
			// holds the original empty list and clear() leaves it empty.
			list = TVShowDetailAsyncTask.parseVideoList(new JSONArray(result));
		} catch (Exception e) {
			e.printStackTrace();
			list.clear();
		}
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<VideoList> list) {
		listener.onWatchHistoryListResult(list);
	}
}
