/*
 * Opens an ad link. If the link holds "Video/" followed by a number, it starts VideoPlayerActivity
 * with that id. Otherwise it sends a GET request in the background and opens the link with
 * ACTION_VIEW only on HTTP 200. On failure it shows a toast only when isShowError is set, and
 * after a successful launch isFinish closes the calling activity.
 */
package com.oblevel.asynctask;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.oblevel.player.VideoPlayerActivity;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 開啟廣告連結：站內影片連結 (.../Video/{id}) 開播放器，其他連結確認可連線後以瀏覽器開啟
 */
public class CheckADLinkAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private Activity activity;
	private String sourceLink;
	private boolean isFinish;		// 開啟後關閉目前的 Activity
	private boolean isShowError;	// 連結無法開啟時顯示訊息

	public CheckADLinkAsyncTask(Activity activity, String sourceLink, boolean isFinish,
			boolean isShowError) {
		this.activity = activity;
		this.sourceLink = sourceLink;
		this.isFinish = isFinish;
		this.isShowError = isShowError;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// 站內影片由播放器自己檢查來源
		return getVideoId() >= 0 || Check(sourceLink);
	}

	@Override
	protected void onPostExecute(Boolean isOK) {
		if (!isOK) {
			if (isShowError)
				Toast.makeText(activity, "連結無法開啟，請稍後再試。", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent;
		// Recomputed here because doInBackground passes on only the yes/no result.
		int videoId = getVideoId();
		if (videoId >= 0) {
			intent = new Intent(activity, VideoPlayerActivity.class);
			intent.putExtra("ID", videoId);
		} else {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sourceLink));
		}
		activity.startActivity(intent);
		if (isFinish)
			activity.finish();
	}

	// "Video/" 後面的數字，不是站內影片連結時為 -1
	private int getVideoId() {
		// ".../Video/123" gives 123. "Video/123?a=1", or "Video/" with nothing after it, fails to
		// parse and gives -1, as does any link without "Video/". "Video/-5" gives -5 and so counts
		// as not on-site.
		int index = sourceLink.indexOf("Video/");
		if (index < 0)
			return -1;
		try {
			// The offset 6 is the length of "Video/".
			return Integer.parseInt(sourceLink.substring(index + 6));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private boolean Check(String url) {
		HttpClient client = new DefaultHttpClient();
		try {
			// Only status 200 counts as reachable; any exception also gives false.
			return client.execute(new HttpGet(url)).getStatusLine().getStatusCode() == HttpStatus.SC_OK;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Shutting down the connection manager releases the connection whether the request
			// succeeded or threw.
			client.getConnectionManager().shutdown();
		}
	}
}
