/*
 * Registers the device's push ID with the server in the background, adding the member token when
 * one is stored. Only a reply of exactly "true" records the ID as sent in UserData and returns
 * true. Any other reply, or an exception, returns false.
 */
package com.oblevel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.oblevel.common.UserData;
import com.oblevel.common.WebApiData;
import com.oblevel.dataclass.Enum.MobileType;
import com.oblevel.util.WebApiUtils;

import java.net.URLEncoder;

/**
 * 將 GCM 註冊 ID 送至伺服器，成功後記錄已送出
 */
public class SendGCMIDAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private Context context;
	private String regId;

	public SendGCMIDAsyncTask(Context context, String regId) {
		this.context = context;
		this.regId = regId;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			String url = WebApiData.PushToken + "?PushToken=" + URLEncoder.encode(regId, "UTF-8")
					+ "&MobileType=" + MobileType.android.name();
			// 已登入時一併送出會員 Token
			String token = UserData.getMemberToken(context);
			// getMemberToken gives "" rather than null when signed out, so equals cannot throw and
			// the Token parameter is simply left off.
			if (!token.equals(""))
				url += "&Token=" + URLEncoder.encode(token, "UTF-8");

			String result = WebApiUtils.Post(url, "");
			if ("true".equals(result)) {
				// Stored as the text "true", because UserData keeps this flag as a string.
				UserData.setGcmIsSend(context, "true");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
