/*
 * Exercises the third tab of MainTabActivity against the API server, both logged out and logged
 * in. open() can store a member token, then starts the activity, waits until the version check
 * result is saved, and switches to tab 2. click() waits for the shared grid to hold the wanted
 * adapter type, then taps the first matching item. Member lists are seeded through WebApiUtils
 * calls before opening. The tests check which screens taps start, what logout clears, and that a
 * list arriving late does not land on the wrong panel.
 */
package com.oblevel.main;

import static org.junit.Assert.*;
import static com.oblevel.R.id.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;
import com.oblevel.*;
import com.oblevel.adapter.*;
import com.oblevel.common.*;
import com.oblevel.dataclass.*;
import com.oblevel.player.VideoPlayerActivity;
import com.oblevel.util.WebApiUtils;
import com.oblevel.webview.*;
import java.util.function.Predicate;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class MyPageFragmentTest extends AppTest {
	private MainTabActivity a;

	@Before
	public void reset() {
		// lastIndexMyPage is static on MainTabActivity, so it is set back to 4 before each test to
		// keep one test's chosen panel from carrying into the next.
		MainTabActivity.lastIndexMyPage = 4;
	}

	/** Starts the app (token or null), lets the version check finish, opens 我的. */
	private void open(String token) {
		if (token != null)
			UserData.setMemberToken(app, token);
		a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The tab shows the current and latest version numbers, so the check must have stored its
		// result before the tab opens.
		StandIn.waitFor(() -> UserData.getCheckVer(app) != null);
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		ShadowLooper.idleMainLooper();
	}

	private View v(int id) {
		return a.findViewById(id);
	}

	private boolean shown(int id) {
		return v(id).getVisibility() == View.VISIBLE;
	}

	private String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	private Intent started() {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits for this adapter in the grid, clicks the first matching item; its row. */
	private View click(Class<?> adapter, Predicate<Object> item) {
		GridView g = (GridView) v(MyPage_gv_Grid);
		// The grid is shared by several lists, so waiting only for a non-empty adapter could click
		// a row of the previous list; the adapter class pins the list.
		StandIn.waitFor(() -> adapter.isInstance(g.getAdapter()) && g.getAdapter().getCount() > 0);
		// The loop has no bound and ends only when an item matches, so callers must ask for an
		// item that the seeded data contains.
		for (int i = 0;; i++)
			if (item.test(g.getAdapter().getItem(i))) {
				View row = g.getAdapter().getView(i, null, g);
				row.performClick();
				return row;
			}
	}

	@Test
	public void loggedOutShowsInfoTabAndLoginAndRefusesMemberTabs() throws Exception {
		open(null);
		assertTrue(shown(MyPage_btn_Login) && shown(MyPage_lay_ViewInfo) && shown(MyPage_lay_UpdateApp)
				&& !shown(MyPage_lay_MemberView));
		// The installed version 1.0.0 and the latest 1.1.0 are read from the two version texts,
		// joined with a space.
		assertEquals("1.0.0 1.1.0", text(MyPage_tv_VersionNow) + " " + text(MyPage_tv_VersionNew));
		v(MyPage_lay_UpdateApp).performClick();
		assertEquals("market://details?id=com.oblevel", started().getDataString());
		int[] ids = { MyPage_lay_About, MyPage_lay_Privacy, MyPage_lay_Contact };
		String[] urls = { WebApiData.About, WebApiData.PrivacyAnnouncement, WebApiData.Contact };
		for (int i = 0; i < 3; i++) {
			v(ids[i]).performClick();
			// Each info row starts WebActivity; building that activity from the started intent
			// shows which URL its WebView loads.
			WebView web = Robolectric.buildActivity(WebActivity.class, started()).setup().get().findViewById(Login_WebView);
			assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
			WebViewPart.page(web);
		}
		// Subscribe, notice and history need a login, so the three taps give three toasts and
		// neither show the grid nor start a screen.
		for (int id : new int[] { MyPage_lay_Subscribe, MyPage_lay_Notice, MyPage_lay_WatchHistory })
			v(id).performClick();
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("尚未登入無法使用此功能。", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(MyPage_lay_ViewGrid));
		assertNull(started());
		// A WebActivity started with no extras finishes at once and shows a data-error toast.
		assertTrue(Robolectric.buildActivity(WebActivity.class).setup().get().isFinishing());
		assertEquals("資料錯誤", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateStatusThreeHidesUpdateRow() {
		// An installed version equal to the latest gives update status "3", which hides the update
		// row and shows no dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.oblevel").versionName = "1.1.0";
		open(null);
		assertEquals("3", UserData.getCheckVer(app).getUpdateStatus());
		assertEquals("1.1.0", text(MyPage_tv_VersionNow));
		assertFalse(shown(MyPage_lay_UpdateApp));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void memberTabsListAndOpen() {
		// Seeds bob's data on the server: one subscription to show 101 and watch-history entries
		// for 1001 and 2002, so the lists have known rows.
		String t = StandIn.login("bob", "bob456"), q = "?Token=" + t;
		WebApiUtils.Post(WebApiData.Subscribe + q + "&TVShowId=101", "");
		WebApiUtils.Post(WebApiData.WatchHistory + q + "&VideoId=1001&Sec=30", "");
		WebApiUtils.Post(WebApiData.WatchHistory + q + "&VideoId=2002&Sec=10", "");
		open(t);

		View row = click(SubscribeAdapter.class, o -> ((TVShowList) o).getTVShowId() == 101);
		assertEquals(101L, started().getLongExtra("ID", 0));
		GridView g = (GridView) v(MyPage_gv_Grid);
		int n = g.getAdapter().getCount();
		// Cancelling removes the row at once, so the count drops by one. The server call finishes
		// later: the test waits for its toast, then the server answers "false" for show 101.
		row.findViewById(ItemSubscribe_btn_Cancel).performClick();
		assertEquals(n - 1, g.getAdapter().getCount());
		StandIn.waitFor(() -> "取消訂閱".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("false", WebApiUtils.Get(WebApiData.Subscribe + q + "&TVShowId=101"));

		v(MyPage_lay_Notice).performClick();
		// A notice with an empty URL starts nothing, and one with a URL starts a screen whose
		// "URL" extra is that link.
		click(SystemNewsAdapter.class, o -> ((SystemNewsInfo) o).URL.isEmpty());
		assertNull(started());
		click(SystemNewsAdapter.class, o -> !((SystemNewsInfo) o).URL.isEmpty());
		assertEquals(WebApiData.Host + "Promo/summer", started().getStringExtra("URL"));

		v(MyPage_lay_WatchHistory).performClick();
		click(WatchHistoryAdapter.class, o -> ((VideoList) o).getVideoId() == 1001);
		Intent i = started();
		assertEquals(new ComponentName(a, VideoPlayerActivity.class), i.getComponent());
		assertEquals(1001, i.getIntExtra("ID", 0));
		click(WatchHistoryAdapter.class, o -> ((VideoList) o).getVideoId() == 2002);
		// Video 2002 in the history goes to the age-check screen instead of the player, as on the
		// home grid.
		assertEquals(new ComponentName(a, RratedCheckActivity.class), started().getComponent());
	}

	@Test
	public void lateListStaysOffTheTabNowShown() {
		// Switches history, then notice, then history again while a load may still be running.
		// After settle() the grid must still hold the history adapter in 2 columns, so a notice
		// list that arrived late has not replaced it.
		open(StandIn.login("bob", "bob456"));
		v(MyPage_lay_WatchHistory).performClick();
		GridView g = (GridView) v(MyPage_gv_Grid);
		StandIn.waitFor(() -> g.getAdapter() instanceof WatchHistoryAdapter);
		v(MyPage_lay_Notice).performClick();
		v(MyPage_lay_WatchHistory).performClick();
		settle();
		assertTrue(g.getAdapter() instanceof WatchHistoryAdapter);
		assertEquals(2, g.getNumColumns());
	}

	@Test
	public void loggedInShowsMemberThenLogoutSendsTokenTakenAtCreation() {
		String t = StandIn.login("amy", "amy123");
		open(t);
		ImageView photo = (ImageView) v(MyPage_img_MemberPhoto);
		// Name, unread count and photo arrive from separate loads, so the wait covers all of them,
		// with the photo set to something other than the default tab icon.
		StandIn.waitFor(() -> text(MyPage_tv_MemberName).equals("艾咪") && text(MyPage_tv_UnRead).equals("3")
				&& photo.getDrawable() != null && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.tab_icon_mypage_off);
		assertTrue(shown(MyPage_tv_UnRead) && !shown(MyPage_btn_Login));
		assertEquals("艾咪", UserData.getMemberInfo(app).getDisplayName());
		assertEquals(WebApiData.Host + "img/amy.png", UserData.getMemberInfo(app).getPicture());

		// Logout clears the token and the cached member info at once and brings back the
		// logged-out rows. The wait then confirms that the server no longer accepts token t, which
		// was taken before logout.
		v(MyPage_lay_Logout).performClick();
		assertEquals("", UserData.getMemberToken(app));
		assertNull(UserData.getMemberInfo(app));
		assertTrue(shown(MyPage_btn_Login) && shown(MyPage_lay_ViewInfo));
		StandIn.waitFor(() -> WebApiUtils.Get(WebApiData.MemberInfo + "?Token=" + t) == null);
	}
}
