/*
 * Asks the server whether the member subscribes to a show and sets the label to the matching text.
 * getUrl builds the address that this task, SubscribeWriteAsyncTask and SubscribeCancelAsyncTask
 * all use, with GET, POST and DELETE respectively. When the reply is "false" and the task follows
 * a login made in order to subscribe, it starts a SubscribeWriteAsyncTask with the same arguments.
 */
package com.oblevel.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.oblevel.common.WebApiData;
import com.oblevel.util.WebApiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 查詢是否已訂閱節目，結果顯示在訂閱標籤上 ("訂閱 " 未訂閱、"已訂閱" 已訂閱)
 */
public class SubscribeCheckAsyncTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private int tvShowId;
	private String token;
	private TextView label;
	private boolean isAfterLogin;	// 為了訂閱而登入：尚未訂閱就直接訂閱

	public SubscribeCheckAsyncTask(Context context, int tvShowId, String token, TextView label,
			boolean isAfterLogin) {
		this.context = context;
		this.tvShowId = tvShowId;
		this.token = token;
		this.label = label;
		this.isAfterLogin = isAfterLogin;
	}

	@Override
	protected String doInBackground(Void... params) {
		return WebApiUtils.Get(getUrl(tvShowId, token));
	}

	@Override
	protected void onPostExecute(String result) {
		if ("true".equals(result)) {
			label.setText("已訂閱");
		} else if ("false".equals(result)) {
			label.setText("訂閱 ");
			if (isAfterLogin)
				new SubscribeWriteAsyncTask(context, tvShowId, token, label).execute();
		}
	}

	/**
	 * Subscribe?Token=&TVShowId=，訂閱的三個 task 共用
	 */
	static String getUrl(int tvShowId, String token) {
		try {
			return WebApiData.Subscribe + "?Token=" + URLEncoder.encode(token, "UTF-8")
					+ "&TVShowId=" + tvShowId;
		} catch (UnsupportedEncodingException e) {
			// Java requires every runtime to support UTF-8, so this only turns the checked
			// exception into an unchecked one.
			throw new RuntimeException(e);
		}
	}
}
