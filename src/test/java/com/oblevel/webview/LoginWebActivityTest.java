package com.oblevel.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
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

	@Test
	public void loginHandsTokenBackToMyPage() throws Exception {
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity a = c.get();
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		ShadowLooper.idleMainLooper();
		a.findViewById(R.id.MyPage_btn_Login).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		LoginWebActivity l = Robolectric.buildActivity(LoginWebActivity.class, i).setup().get();
		WebView w = (WebView) l.findViewById(R.id.Login_WebView);
		assertEquals(WebApiData.LoginBaseUrl, shadowOf(w).getLastLoadedUrl());
		String cookie = WebViewPart.submit(w, "UserName=amy&Password=amy123");
		assertTrue(l.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		Intent data = shadowOf(l).getResultIntent();
		String token = data.getStringExtra("TOKEN");
		assertTrue(cookie.startsWith("Token=" + token + ";"));
		assertEquals(token, UserData.getMemberToken(app));
		assertEquals(UserData.getGcmRegId(app), StandIn.server().pushIdOf(token));

		c.pause().stop().restart();
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, data);
		c.resume();
		assertEquals("登入成功", ShadowToast.getTextOfLatestToast());
		TextView name = a.findViewById(R.id.MyPage_tv_MemberName);
		StandIn.waitFor(() -> name.getText().toString().equals("艾咪"));
	}

	@Test
	public void loginFailureCloses() throws Exception {
		LoginWebActivity l = Robolectric.buildActivity(LoginWebActivity.class).setup().get();
		assertNull(WebViewPart.submit((WebView) l.findViewById(R.id.Login_WebView), "UserName=amy&Password=wrong"));
		assertTrue(l.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(l).getResultCode());
		assertEquals("", UserData.getMemberToken(app));
	}
}
