/*
 * Subscribes the member to a show by POSTing, with no body, to the shared address from
 * SubscribeCheckAsyncTask.getUrl. A "true" reply sets the label to the subscribed text and shows a
 * success toast; other replies are ignored.
 */
package com.oblevel.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.oblevel.util.WebApiUtils;

/**
 * 訂閱節目
 */
public class SubscribeWriteAsyncTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private int tvShowId;
	private String token;
	private TextView label;

	public SubscribeWriteAsyncTask(Context context, int tvShowId, String token, TextView label) {
		this.context = context;
		this.tvShowId = tvShowId;
		this.token = token;
		this.label = label;
	}

	@Override
	protected String doInBackground(Void... params) {
		return WebApiUtils.Post(SubscribeCheckAsyncTask.getUrl(tvShowId, token), (String) null);
	}

	@Override
	protected void onPostExecute(String result) {
		if ("true".equals(result)) {
			// Unlike the cancel task, this dereferences label with no check, so callers must pass
			// a real view.
			label.setText("已訂閱");
			Toast.makeText(context, "訂閱成功", Toast.LENGTH_SHORT).show();
		}
	}
}
