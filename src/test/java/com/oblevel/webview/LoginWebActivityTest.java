/*
 * Robolectric tests of LoginWebActivity, reached through the login button on the main tab screen.
 * WebViewPart posts the page's form to the server and feeds the redirect back to the web view
 * client, since the web view itself loads nothing. The fields c and i carry the tab activity's
 * controller and the login intent from openLogin to the test, so that the result can be delivered
 * back to MainTabActivity.
 */
package com.oblevel.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.*;
import com.oblevel.*;
import com.oblevel.common.*;
import com.oblevel.main.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class LoginWebActivityTest extends AppTest {

	private ActivityController<MainTabActivity> c;
	private Intent i;

	/** The app, its 我的 tab, the login button tapped: the login page. */
	private LoginWebActivity openLogin() {
		// Tab index 2 is the 我的 tab. Idling the looper lets the tab switch finish before its login
		// button is clicked.
		c = Robolectric.buildActivity(MainTabActivity.class).setup();
		((TabHost) c.get().findViewById(android.R.id.tabhost)).setCurrentTab(2);
		ShadowLooper.idleMainLooper();
		c.get().findViewById(R.id.MyPage_btn_Login).performClick();
		i = shadowOf(c.get()).getNextStartedActivity();
		return Robolectric.buildActivity(LoginWebActivity.class, i).setup().get();
	}

	@Test
	public void loginHandsTokenBackToMyPage() throws Exception {
		LoginWebActivity l = openLogin();
		MainTabActivity a = c.get();
		WebView w = (WebView) l.findViewById(R.id.Login_WebView);
		assertEquals(WebApiData.LoginBaseUrl, shadowOf(w).getLastLoadedUrl());
		String cookie = WebViewPart.submit(w, "UserName=amy&Password=amy123");
		assertTrue(l.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		Intent data = shadowOf(l).getResultIntent();
		String token = data.getStringExtra("TOKEN");
		assertTrue(cookie.startsWith("Token=" + token + ";"));
		assertEquals(token, UserData.getMemberToken(app));
		// The login page's hidden PushToken field, sent back in the form, is how the server learns
		// the device's registration id for this token.
		assertEquals(UserData.getGcmRegId(app), StandIn.server().pushIdOf(token));

		// The tab activity is taken through pause, stop and restart before the result arrives and
		// is resumed afterwards, which matches what happens when returning from another activity.
		c.pause().stop().restart();
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, data);
		c.resume();
		assertEquals("登入成功", ShadowToast.getTextOfLatestToast());
		TextView name = a.findViewById(R.id.MyPage_tv_MemberName);
		StandIn.waitFor(() -> name.getText().toString().equals("艾咪"));
	}

	@Test
	public void tokenWithEqualsSignsIsKeptWhole() {
		LoginWebActivity l = openLogin();
		WebView w = (WebView) l.findViewById(R.id.Login_WebView);
		// The cookie is set directly and the page-finished callback called by hand. A value ending
		// in "==" checks that only the first '=' separates the name from the token.
		CookieManager.getInstance().setCookie(WebApiData.LogOnUrl, "Token=YWJjZA==");
		shadowOf(w).getWebViewClient().onPageFinished(w, WebApiData.LogOnUrl);
		assertEquals("YWJjZA==", shadowOf(l).getResultIntent().getStringExtra("TOKEN"));
		assertEquals("YWJjZA==", UserData.getMemberToken(app));
	}

	@Test
	public void loginFailureCloses() throws Exception {
		// This is built without the tab screen's intent. A wrong password makes the server
		// redirect without a Set-Cookie, so submit returns null.
		LoginWebActivity l = Robolectric.buildActivity(LoginWebActivity.class).setup().get();
		assertNull(WebViewPart.submit((WebView) l.findViewById(R.id.Login_WebView), "UserName=amy&Password=wrong"));
		assertTrue(l.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(l).getResultCode());
		assertEquals("", UserData.getMemberToken(app));
	}
}
