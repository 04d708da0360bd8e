/*
 * Drives the home tab of MainTabActivity against the API server. Before each test, the static
 * show-all flags are cleared, the activity is built, and the test waits for the loading spinner to
 * go. The helpers count a grid's items, or tap a cell of the first grid and return the intent the
 * tap started. Tests check which screen a tap opens (player, age check or browser), that the
 * show-all buttons survive a tab switch, and that an ad tap is logged on the server before its
 * link opens.
 */
package com.oblevel.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.oblevel.R;
import com.oblevel.RratedCheckActivity;
import com.oblevel.AppTest;
import com.oblevel.StandIn;
import com.oblevel.player.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class HomeFragmentTest extends AppTest {

	/**
	 * GRIDS and BUTTONS are parallel arrays: index k of each names a grid and its show-all button,
	 * which the loops below rely on.
	 */
	private static final int[] GRIDS = { R.id.Home_gvMayLike, R.id.Home_gvHot, R.id.Home_gvRecentlyUpdated };
	private static final int[] BUTTONS = { R.id.Home_btnMayLike, R.id.Home_btnHot, R.id.Home_btnRecentlyUpdated };
	private MainTabActivity a;

	@Before
	public void start() {
		// These flags are static on MainTabActivity and so outlive one activity; clearing them
		// keeps an earlier test's show-all press from making the grids start full.
		MainTabActivity.isShowMayLikeAll = MainTabActivity.isShowHotAll = MainTabActivity.isShowRecentlyUpdatedAll = false;
		a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The spinner turning GONE is the sign that the home data has loaded; tests read the grids
		// only after it.
		StandIn.waitFor(() -> a.findViewById(R.id.Home_pb_Loading).getVisibility() == View.GONE);
	}

	private int count(int grid) {
		return ((GridView) a.findViewById(grid)).getAdapter().getCount();
	}

	private Intent tap(int pos) {
		GridView g = (GridView) a.findViewById(R.id.Home_gvMayLike);
		// Builds the cell view for pos and clicks it through the grid's item listener, with the id
		// equal to the position.
		g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void launcherShowsMainPageAndVideoOpensPlayer() {
		ViewPager pager = (ViewPager) a.findViewById(R.id.Home_viewpagerPhoto);
		assertEquals(3, pager.getAdapter().getCount());
		for (int g : GRIDS)
			assertTrue(count(g) > 0);
		GridView g = (GridView) a.findViewById(R.id.Home_gvMayLike);
		View item = g.getAdapter().getView(0, null, g);
		assertEquals("晴天小館", ((TextView) item.findViewById(R.id.ItemHomeVideo_tv_Title)).getText().toString());
		ImageView cover = (ImageView) item.findViewById(R.id.ItemHomeVideo_img_Cover);
		// Waits until the cover image load has replaced the drawable with a TransitionDrawable, so
		// the load ends within this test instead of being left for AppTest to cancel.
		StandIn.waitFor(() -> cover.getDrawable() instanceof TransitionDrawable);
		Intent i = tap(0);
		assertEquals(VideoPlayerActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1001, i.getIntExtra("ID", 0));
	}

	@Test
	public void rRatedGoesToCheckAndOtherLinkToBrowser() {
		Intent i = tap(1);
		assertEquals(RratedCheckActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2002, i.getIntExtra("ID", 0));
		// Position 3 is an item with a link, so the intent is a plain ACTION_VIEW on the server's
		// promo URL instead of an app screen.
		i = tap(3);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(StandIn.server().getBaseUrl() + "Promo/summer", i.getDataString());
	}

	@Test
	public void allButtonShowsWholeListAndStaysAfterTabSwitch() {
		// Each grid shows 4 items before its button is pressed and 6 after, and the button hides
		// itself once pressed.
		for (int k = 0; k < 3; k++) {
			assertEquals(4, count(GRIDS[k]));
			a.findViewById(BUTTONS[k]).performClick();
			assertEquals(6, count(GRIDS[k]));
			assertEquals(View.GONE, a.findViewById(BUTTONS[k]).getVisibility());
		}
		TabHost tabs = (TabHost) a.findViewById(android.R.id.tabhost);
		// Leaving for tab 1 and returning to tab 0 makes the home tab load again, hence the second
		// wait for the spinner; the lists must still be full and the buttons still hidden.
		tabs.setCurrentTab(1);
		ShadowLooper.idleMainLooper();
		tabs.setCurrentTab(0);
		StandIn.waitFor(() -> a.findViewById(R.id.Home_pb_Loading).getVisibility() == View.GONE);
		for (int k = 0; k < 3; k++) {
			assertEquals(6, count(GRIDS[k]));
			assertEquals(View.GONE, a.findViewById(BUTTONS[k]).getVisibility());
		}
	}

	@Test
	public void adTapLogsAdAndOpensSourceLink() {
		ViewPager pager = (ViewPager) a.findViewById(R.id.Home_viewpagerPhoto);
		// Running pending main-thread work first lets the pager create its tagged pages before
		// findViewWithTag(0) looks for the first one.
		ShadowLooper.idleMainLooper();
		// The log count is read before the tap, so the check holds whatever earlier tests logged
		// for the same ad.
		int before = StandIn.server().adLogCount("ad1");
		pager.findViewWithTag(0).performClick();
		// The log request runs in the background, so the test waits for the browser intent;
		// peekNextStartedActivity leaves the intent in place for the last assertion.
		StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(before + 1, StandIn.server().adLogCount("ad1"));
		assertEquals(StandIn.server().getBaseUrl() + "Promo/spring", shadowOf(a).getNextStartedActivity().getDataString());
	}
}
