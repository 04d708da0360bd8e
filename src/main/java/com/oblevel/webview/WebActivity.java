/*
 * Opens the URL passed in the "URL" extra in a WebView, sending a fixed VerifyCode request header,
 * and closes itself with an error toast when that extra is missing or empty. It reuses the login
 * screen's layout, so its views have the Login_ ids. A progress bar is shown while a page loads.
 * The back key steps back through the WebView history before it closes the activity.
 */
package com.oblevel.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.oblevel.R;
import com.oblevel.common.App;

import java.util.HashMap;

public class WebActivity extends FragmentActivity {

	private Context context;
	private WebView mWebView;
	private ProgressBar pbLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lay_login_web);
		App.setStatusBarColor(this);
		context = getApplicationContext();

		initActionBar();
		init();

		Bundle bundle = getIntent().getExtras();
		// Both null and "" count as missing, so LoadUrl is only ever called with a non-empty link.
		if (bundle != null && bundle.getString("URL") != null && !bundle.getString("URL").equals("")) {
			LoadUrl(bundle.getString("URL"));
		} else {
			Toast.makeText(this, "資料錯誤", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void init() {
		pbLoading = (ProgressBar) findViewById(R.id.Login_pb_Loading);

		mWebView = (WebView) findViewById(R.id.Login_WebView);
		// JavaScript is not enabled here, so pages run with the WebView default.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps every followed link inside this WebView.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pbLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pbLoading.setVisibility(View.GONE);
			}
		});
	}

	private void LoadUrl(String link) {
		HashMap<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("VerifyCode", "WEB_VERIFY_CODE_PLACEHOLDER");
		// The header is only sent with this first request, not with pages reached by following
		// links.
		mWebView.loadUrl(link, extraHeaders);
	}

	private void initActionBar() {
		findViewById(R.id.ActionBar_lay_Back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// if there is history , do NOT finish activity, just go back.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				break;
			}
			// With no history the activity finishes and the key falls through to default, reaching
			// super.onKeyDown.
			finish();
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_MENU: // Prevent direct call menu event
			// Returning true swallows the menu key.
			ret = true;
			break;
		}
		return ret;
	}
}
