/*
 * Sends the installed version name and the platform to the version-check endpoint. It stores the
 * returned latest version and update status in UserData. When asked to show a dialog and given a
 * listener, it reports status "1" as type 1 and "2" as type 0; any other status produces no
 * callback.
 */
package com.oblevel.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.oblevel.common.UserData;
import com.oblevel.common.WebApiData;
import com.oblevel.dataclass.CheckVer;
import com.oblevel.dataclass.Enum.MobileType;
import com.oblevel.util.WebApiUtils;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * 檢查版本，結果存入 UserData
 */
public class CheckVerAsyncTask extends AsyncTask<Void, Void, CheckVer> {

	public interface OnCheckVerTask {
		/**
		 * @param type 0:不強迫更新 1:強迫更新
		 */
		void OnCheckVerResult(int type, String ver);
	}

	private Context context;
	private boolean isShowDialog;
	private OnCheckVerTask listener;

	public CheckVerAsyncTask(Context context, boolean isShowDialog, OnCheckVerTask listener) {
		this.context = context;
		this.isShowDialog = isShowDialog;
		this.listener = listener;
	}

	/**
	 * Without a listener, the check only updates UserData.
	 */
	public CheckVerAsyncTask(Context context, boolean isShowDialog) {
		this(context, isShowDialog, null);
	}

	@Override
	protected CheckVer doInBackground(Void... params) {
		try {
			// The version name is URL-encoded because it goes into the query string. Any
			// exception, including a failed package lookup, ends in null.
			String ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			String result = WebApiUtils.Get(WebApiData.CheckVer + "?MobileType=" + MobileType.android.name()
					+ "&Ver=" + URLEncoder.encode(ver, "UTF-8"));
			if (result == null)
				return null;

			JSONObject obj = new JSONObject(result);
			CheckVer info = new CheckVer();
			info.setLatestVer(MainPageAsyncTask.getString(obj, "LatestVer"));
			info.setUpdateStatus(MainPageAsyncTask.getString(obj, "UpdateStatus"));
			// Saved in the background step, so the result is stored even when onPostExecute shows
			// nothing.
			UserData.setCheckVer(context, info);
			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(CheckVer info) {
		// Returns early when data is missing, no dialog is wanted, there is no listener, or the
		// status is null (which would fail on equals).
		if (info == null || !isShowDialog || listener == null || info.getUpdateStatus() == null)
			return;

		// 1:必須更新 2:有新版本 3:不需更新
		if (info.getUpdateStatus().equals("1"))
			listener.OnCheckVerResult(1, info.getLatestVer());
		else if (info.getUpdateStatus().equals("2"))
			listener.OnCheckVerResult(0, info.getLatestVer());
	}
}
