/*
 * Shows the site's login page in a WebView and hands the login token back to the caller. Cookies
 * are cleared first, then the login URL is loaded with request headers that include a push
 * registration id. When a finished page's URL contains the log-on path, the cookie named Token is
 * saved through UserData and returned as the "TOKEN" extra with RESULT_OK. A failure page or the
 * back view closes the activity without a result.
 */
package com.oblevel.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.oblevel.R;
import com.oblevel.common.App;
import com.oblevel.common.UserData;
import com.oblevel.common.WebApiData;
import com.oblevel.gcm.GCMRegister;

import java.util.HashMap;

public class LoginWebActivity extends AppCompatActivity {

	private Context context;
	private WebView mWebView;
	private ProgressBar pbLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_login_web);
		App.setStatusBarColor(this);
		context = getApplicationContext();

		initActionBar();
		init();

		LoadLoginUrl();
	}

	private void init() {
		pbLoading = (ProgressBar) findViewById(R.id.Login_pb_Loading);

		// Clearing every cookie before loading means any Token cookie read later was set during
		// this login.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();

		mWebView = (WebView) findViewById(R.id.Login_WebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("mWebView", url);
				// Returning false lets the WebView follow every link itself; the URL is only
				// logged.
				return false;
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load of any page with a certificate error.
				handler.cancel();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				pbLoading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pbLoading.setVisibility(View.GONE);

				if (url.contains(WebApiData.LogOnUrl)) {
					// The cookie string is split on ";", so each part still carries a leading
					// space, which is why the name is trimmed.
					String[] cookies = CookieManager.getInstance().getCookie(url).split(";");
					for (String cookie : cookies) {
						if (cookie.contains("Token")) {
							// The limit of 2 keeps a value that contains "=" whole: " Token=ab=c"
							// gives name " Token" and value "ab=c".
							String[] nameValue = cookie.split("=", 2);
							if (nameValue[0].trim().equals("Token")) {
								String CookieValue = nameValue[1];
								UserData.setMemberToken(context, CookieValue);
								
								Intent data = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("TOKEN", CookieValue);
								data.putExtras(bundle);
								setResult(RESULT_OK, data);
								finish();
							}
						}
					}
				} else if (url.contains("Mobile/LoginFailure")) {
					// No setResult call is made here, so the caller gets RESULT_CANCELED.
					finish();
				}
			}
		});
	}

	private void LoadLoginUrl() {
		HashMap<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("VerifyCode", "LOGIN_VERIFY_CODE_PLACEHOLDER");
		// The stored push id is sent when present; otherwise GCMRegister.checkIsRegister supplies
		// the value.
		if(!UserData.getGcmRegId(this).equals("")) {
			extraHeaders.put("PushToken", UserData.getGcmRegId(this));
		} else {
			extraHeaders.put("PushToken", GCMRegister.checkIsRegister(this));
		}
		extraHeaders.put("MobileType", "2");

		mWebView.loadUrl(WebApiData.LoginBaseUrl, extraHeaders);
	}
	
	private void initActionBar() {
		// The layout's own back view stands in for the hidden action bar.
		getSupportActionBar().hide();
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
			// With no history the activity finishes and control falls through to default, so
			// super.onKeyDown also sees the key.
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
