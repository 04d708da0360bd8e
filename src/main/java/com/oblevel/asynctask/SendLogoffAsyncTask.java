/*
 * Tells the server that the member signed out, using the token captured in the constructor. The
 * raw reply string is the task's result, or null after an exception.
 */
package com.oblevel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.oblevel.common.UserData;
import com.oblevel.common.WebApiData;
import com.oblevel.util.WebApiUtils;

import java.net.URLEncoder;

/**
 * 通知伺服器登出
 */
public class SendLogoffAsyncTask extends AsyncTask<Void, Void, String> {

	private String token;

	public SendLogoffAsyncTask(Context context) {
		// 呼叫端在 execute() 之後馬上清除 Token，所以在這裡先取得
		this.token = UserData.getMemberToken(context);
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			return WebApiUtils.Post(WebApiData.Logoff + "?Token=" + URLEncoder.encode(token, "UTF-8"), "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
