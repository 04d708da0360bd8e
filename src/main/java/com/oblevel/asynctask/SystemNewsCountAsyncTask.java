/*
 * Fetches the unread notice count in the background and shows it on a badge, hiding the badge when
 * the count is zero or less. Every failure, from a null reply to a missing Count key, returns 0,
 * so errors also hide the badge.
 */
package com.oblevel.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.oblevel.common.UserData;
import com.oblevel.common.WebApiData;
import com.oblevel.util.WebApiUtils;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 取得未讀通知數量並顯示在標記上
 */
public class SystemNewsCountAsyncTask extends AsyncTask<Void, Void, Integer> {

	private String token;
	private TextView tvUnRead;

	public SystemNewsCountAsyncTask(Context context, TextView tvUnRead) {
		this.token = UserData.getMemberToken(context);
		this.tvUnRead = tvUnRead;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			String result = WebApiUtils.Get(WebApiData.SystemNewsCount + "?Token=" + URLEncoder.encode(token, "UTF-8"));
			// getInt throws when Count is missing or not numeric, and the catch then falls through
			// to 0.
			if (result != null)
				return new JSONObject(result).getInt("Count");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer count) {
		if (count > 0) {
			tvUnRead.setText(String.valueOf(count));
			tvUnRead.setVisibility(View.VISIBLE);
		} else {
			tvUnRead.setVisibility(View.GONE);
		}
	}
}
