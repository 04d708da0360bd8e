/*
 * Sends a POST with no body to an ad's hit-log address on a background thread; the reply is
 * ignored and nothing runs afterwards.
 */
package com.oblevel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.oblevel.util.WebApiUtils;

/**
 * 記錄廣告點擊
 */
public class SendADLogAsyncTask extends AsyncTask<Void, Void, Void> {

	private String link;

	public SendADLogAsyncTask(Context context, String link) {
		this.link = link;
	}

	@Override
	protected Void doInBackground(Void... params) {
		WebApiUtils.Post(link, (String) null);
		return null;
	}
}
