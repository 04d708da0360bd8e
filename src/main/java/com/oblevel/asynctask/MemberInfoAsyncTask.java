/*
 * Fetches the signed-in member's profile on a background thread, stores it through UserData, then
 * fills in the name label and photo on the UI thread. doInBackground builds the request from the
 * token, reads DisplayName and Picture from the JSON reply and saves them before returning.
 * onPostExecute touches the views only when that step produced a MemberInfo.
 */
package com.oblevel.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.oblevel.common.UserData;
import com.oblevel.common.WebApiData;
import com.oblevel.dataclass.MemberInfo;
import com.oblevel.util.WebApiUtils;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 取得會員資料，存入 userData.json 並顯示名稱與大頭照
 */
public class MemberInfoAsyncTask extends AsyncTask<Void, Void, MemberInfo> {

	private Context context;
	private String token;
	private TextView tvName;
	private ImageView imgPhoto;

	public MemberInfoAsyncTask(Context context, String token, TextView tvName, ImageView imgPhoto) {
		this.context = context;
		this.token = token;
		this.tvName = tvName;
		this.imgPhoto = imgPhoto;
	}

	@Override
	protected MemberInfo doInBackground(Void... params) {
		try {
			// The token is URL-encoded so characters such as + or & cannot split the query string;
			// encoding, network or parse errors go to the catch and give null.
			String result = WebApiUtils.Get(WebApiData.MemberInfo + "?Token=" + URLEncoder.encode(token, "UTF-8"));
			if (result == null)
				return null;

			JSONObject obj = new JSONObject(result);
			MemberInfo info = new MemberInfo(MainPageAsyncTask.getString(obj, "DisplayName"),
					MainPageAsyncTask.getString(obj, "Picture"));
			// Saving here keeps the file write on the background thread and finishes it before the
			// views are updated.
			UserData.setMemberInfo(context, info);
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(MemberInfo info) {
		// Null means the request, parse or save failed, and the views keep what they showed
		// before.
		if (info == null)
			return;
		tvName.setText(info.getDisplayName());
		// The two true flags ask AQuery to cache the picture in memory and in its file cache.
		new AQuery(context).id(imgPhoto).image(info.getPicture(), true, true);
	}
}
