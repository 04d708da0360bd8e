/*
 * Opens ChannelActivity for channel ids in the server catalog and checks the page. open() builds
 * it with optional extras, load() waits until the show grid has items, and tapShow() taps a grid
 * cell and returns the started intent. Tests cover the channel name, the ad pager and the shows,
 * which screen a show or an ad opens, and the ad carousel's timer being shut down on a swipe and
 * on new ad data. The last test checks the error shown for a missing or unknown id.
 */
package com.oblevel.series;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.oblevel.R;
import com.oblevel.AppTest;
import com.oblevel.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class ChannelActivityTest extends AppTest {

	private static ChannelActivity open(Intent extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class);
		// Null means the intent carries no extras at all, the case the missing-id test needs.
		if (extras != null)
			i.putExtras(extras);
		return Robolectric.buildActivity(ChannelActivity.class, i).setup().get();
	}

	private static ChannelActivity load(int id) {
		ChannelActivity a = open(new Intent().putExtra("ID", id));
		// The grid count leaves zero only after the channel's background load has finished.
		StandIn.waitFor(() -> ((GridView) a.findViewById(R.id.Channel_gvMayLike)).getAdapter().getCount() > 0);
		return a;
	}

	private static Intent tapShow(ChannelActivity a, int pos) {
		GridView g = (GridView) a.findViewById(R.id.Channel_gvMayLike);
		g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsChannelAndShowOpensTVShowPage() {
		ChannelActivity a = load(1);
		assertEquals("戲劇", ((TextView) a.findViewById(R.id.Channel_tv_ChannelName)).getText().toString());
		assertEquals(2, ((GridView) a.findViewById(R.id.Channel_gvMayLike)).getAdapter().getCount());
		assertEquals(2, ((ViewPager) a.findViewById(R.id.Channel_viewpagerPhoto)).getAdapter().getCount());
		Intent i = tapShow(a, 1);
		assertEquals(TVShowActivity.class.getName(), i.getComponent().getClassName());
		// The show intent carries the channel id as the int "CID" and the show id as the long
		// "ID".
		assertEquals(1, i.getExtras().get("CID"));
		assertEquals(102L, i.getExtras().get("ID"));
	}

	@Test
	public void sourceLinkShowOpensBrowser() {
		// Channel 3's first show has a link, so the tap opens the browser instead of the show
		// page.
		Intent i = tapShow(load(3), 0);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(StandIn.server().getBaseUrl() + "Promo/summer", i.getDataString());
	}

	@Test
	public void adTapLogsAdAndOpensSourceLink() {
		ChannelActivity a = load(2);
		// Running pending main-thread work lets the pager create its tagged pages before
		// findViewWithTag(0) looks for the first one.
		ShadowLooper.idleMainLooper();
		ViewPager pager = (ViewPager) a.findViewById(R.id.Channel_viewpagerPhoto);
		int before = StandIn.server().adLogCount("ad1");
		pager.findViewWithTag(0).performClick();
		StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(before + 1, StandIn.server().adLogCount("ad1"));
		assertEquals(StandIn.server().getBaseUrl() + "Promo/spring", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void swipeAndNewAdsEndTheEarlierCarouselTimer() {
		ChannelActivity a = load(1);
		ViewPager pager = (ViewPager) a.findViewById(R.id.Channel_viewpagerPhoto);
		// Reaches the private view holder, the carousel's executor and the pager's listener by
		// reflection, since the test has no public handle on them.
		ChannelActivity.ChannelViewHolder h = ReflectionHelpers.getField(a, "viewHolder");
		ExecutorService timer = ReflectionHelpers.getField(h.AdViews, "scheduledExecutorService");
		ViewPager.OnPageChangeListener swipe = ReflectionHelpers.getField(pager, "mOnPageChangeListener");
		// A drag followed by idle must shut down the timer read before the swipe.
		swipe.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		swipe.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		assertTrue(timer.isShutdown());
		// The field is read again to get the timer started after the swipe, which new ad data must
		// shut down in turn.
		timer = ReflectionHelpers.getField(h.AdViews, "scheduledExecutorService");
		// Passing just the first current ad leaves one page in the pager and one child in
		// Channel_layViewGroup.
		h.AdViews.updateArrayData(new ArrayList<>(h.info.AD.subList(0, 1)));
		assertTrue(timer.isShutdown());
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.Channel_layViewGroup)).getChildCount());
	}

	@Test
	public void missingOrUnknownChannelShowsError() {
		// Without an ID, the error toast shows and the activity finishes right away.
		ChannelActivity a = open(null);
		assertEquals("頻道資訊錯誤", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// Toasts are cleared so the second check cannot pass on the first toast.
		ShadowToast.reset();
		ChannelActivity b = open(new Intent().putExtra("ID", 99));
		// With the unknown id 99, the toast comes only after the background load, so it is
		// awaited, and the channel name stays empty.
		StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("頻道資訊錯誤", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) b.findViewById(R.id.Channel_tv_ChannelName)).getText().toString());
	}
}
