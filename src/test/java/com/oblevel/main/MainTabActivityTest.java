/*
 * Starts MainTabActivity against the API server and checks the screen's frame: three tab labels
 * and their fragments, and a version check that stores its result and offers an update or a forced
 * update. Further tests cover GCM registration with a one-time upload of the registration id,
 * back-key handling across tabs, and each screen's full lifecycle. start() builds a fresh activity
 * on every call, and updateDialog() waits for the dialog that the background version check shows.
 */
package com.oblevel.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.view.View;
import android.widget.*;
import com.google.android.gcm.GCMRegistrar;
import com.oblevel.*;
import com.oblevel.common.UserData;
import com.oblevel.player.VideoPlayerActivity;
import com.oblevel.series.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class MainTabActivityTest extends AppTest {

	private static MainTabActivity start() {
		return Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	/**
	 * The dialog appears only after the version check returns, so this polls for the latest
	 * AlertDialog instead of reading it at once.
	 */
	private static AlertDialog updateDialog() {
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void startShowsTabsStoresVersionAndOffersUpdate() {
		MainTabActivity a = start();
		TabHost tabs = a.findViewById(android.R.id.tabhost);
		Class<?>[] frags = { HomeFragment.class, ChannelFragment.class, MyPageFragment.class };
		for (int i = 0; i < 3; i++) {
			tabs.setCurrentTab(i);
			ShadowLooper.idleMainLooper();
			View tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getIndicatorAsView();
			// The label string holds the three tab names, two characters each, so tab i's label is
			// the slice from 2i to 2i+2; for i = 1 that is characters 2 and 3.
			assertEquals("首頁頻道我的".substring(2 * i, 2 * i + 2), ((TextView) tab.findViewById(R.id.HomeTab_tvText)).getText());
			assertTrue(frags[i].isInstance(a.getSupportFragmentManager().findFragmentById(R.id.realtabcontent)));
		}
		AlertDialog d = updateDialog();
		assertEquals("有新版本", shadowOf(d).getTitle());
		assertTrue(shadowOf(d).getMessage().toString().contains("最新版本：1.1.0"));
		// For the default installed version, the server reports 1.1.0 as latest with status "2",
		// and the negative button of that dialog leaves the app running.
		assertEquals("1.1.0", UserData.getCheckVer(a).getLatestVer());
		assertEquals("2", UserData.getCheckVer(a).getUpdateStatus());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(a.isFinishing());
	}

	@Test
	public void forcedUpdateExitCloses() {
		// Setting the installed version name to 0.8.0 before start makes the check show the
		// forced-update dialog, whose negative button closes the activity.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.oblevel").versionName = "0.8.0";
		MainTabActivity a = start();
		AlertDialog d = updateDialog();
		assertEquals("強制更新", shadowOf(d).getTitle());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
	}

	@Test
	public void gcmRegistersThenSendsIdOnce() {
		// The first start only registers: a registration id exists, but the sent flag is still
		// empty. The second start uploads the id, which the server stores under an empty token
		// because no member is logged in.
		start();
		String regId = GCMRegistrar.getRegistrationId(app);
		assertNotEquals("", regId);
		assertEquals("", UserData.getGcmIsSend(app));
		start();
		StandIn.waitFor(() -> UserData.getGcmIsSend(app).equals("true"));
		assertEquals(regId, UserData.getGcmRegId(app));
		assertEquals(regId, StandIn.server().pushIdOf(""));
		// After the id has been sent, a new registration followed by another start must leave the
		// stored id as it was.
		GCMRegistrar.register(app, "other");
		start();
		assertEquals(regId, UserData.getGcmRegId(app));
	}

	@Test
	public void backOnOtherTabGoesHomeTwiceOnHomeExits() {
		MainTabActivity a = start();
		TabHost tabs = a.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(2);
		// From tab 2, back returns to the home tab without a toast. On the home tab, the first
		// back shows the exit toast and the second finishes the activity.
		a.onBackPressed();
		assertEquals(0, tabs.getCurrentTab());
		assertNull(ShadowToast.getTextOfLatestToast());
		a.onBackPressed();
		assertEquals("再按一次back以退出酷瞧", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void analyticsRunOnEveryScreen() {
		// Has no assertions: each screen is created, paused, stopped and destroyed, so the test
		// fails only if one of those lifecycle steps throws.
		Robolectric.buildActivity(MainTabActivity.class).setup().pause().stop().destroy();
		Robolectric.buildActivity(ChannelActivity.class, new Intent().putExtra("ID", 1)).setup().pause().stop().destroy();
		Robolectric.buildActivity(TVShowActivity.class, new Intent().putExtra("ID", 101L)).setup().pause().stop().destroy();
		ActivityController<?> c = Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("ID", 1002)).setup();
		// The player's background tasks are allowed to finish before teardown, so they do not
		// report into a destroyed activity.
		settle();
		c.pause().stop().destroy();
	}
}
