/*
 * Removes a show subscription with an HTTP DELETE on the address shared with the check and write
 * tasks. On a "true" reply it resets the label, if there is one, to the unsubscribed text and
 * shows a toast. Any other reply, including null, changes nothing.
 */
package com.oblevel.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.oblevel.util.WebApiUtils;

/**
 * 取消訂閱節目，label 可為 null (訂閱列表)
 */
public class SubscribeCancelAsyncTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private int tvShowId;
	private String token;
	private TextView label;

	public SubscribeCancelAsyncTask(Context context, int tvShowId, String token, TextView label) {
		this.context = context;
		this.tvShowId = tvShowId;
		this.token = token;
		this.label = label;
	}

	@Override
	protected String doInBackground(Void... params) {
		return WebApiUtils.Delete(SubscribeCheckAsyncTask.getUrl(tvShowId, token));
	}

	@Override
	protected void onPostExecute(String result) {
		if ("true".equals(result)) {
			if (label != null)
				label.setText("訂閱 ");
			// The toast appears whether or not a label was given.
			Toast.makeText(context, "取消訂閱", Toast.LENGTH_SHORT).show();
		}
	}
}
