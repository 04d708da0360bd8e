/*
 * Loads the member's subscribed shows in the background and hands the list to a listener on the UI
 * thread. ChannelInfoAsyncTask.parseTVShowList parses each array element. A null reply gives an
 * empty list, so the listener always receives a non-null list.
 */
package com.oblevel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.oblevel.common.WebApiData;
import com.oblevel.dataclass.TVShowList;
import com.oblevel.main.MyPageFragment;
import com.oblevel.util.WebApiUtils;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 取得訂閱清單，失敗時回傳空的清單
 */
public class SubscribeListAsyncTask extends AsyncTask<Void, Void, ArrayList<TVShowList>> {

	public interface OnSubscribeListListener {
		void onSubscribeListResult(ArrayList<TVShowList> info);
	}

	private String token;
	private OnSubscribeListListener listener;

	public SubscribeListAsyncTask(Context context, String token, MyPageFragment.MypageViewHolder viewHolder,
			OnSubscribeListListener listener) {
		this.token = token;
		this.listener = listener;
	}

	@Override
	protected ArrayList<TVShowList> doInBackground(Void... params) {
		ArrayList<TVShowList> list = new ArrayList<TVShowList>();
		try {
			String result = WebApiUtils.Get(WebApiData.SubscribeList + "?Token=" + URLEncoder.encode(token, "UTF-8"));
			if (result == null)
				return list;

			JSONArray array = new JSONArray(result);
			// getJSONObject throws if an element is not an object, which sends control to the
			// catch.
			for (int i = 0; i < array.length(); i++)
				list.add(ChannelInfoAsyncTask.parseTVShowList(array.getJSONObject(i)));
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing here means a failure part-way through the array does not deliver the shows
			// already added; the listener gets all of them or none.
			list.clear();
		}
		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<TVShowList> list) {
		listener.onSubscribeListResult(list);
	}
}
