/*
 * Robolectric tests that drive TVShowActivity against the web API and check the show page, its
 * video grid, sharing and subscribing. The helper open stores a member token, starts the activity
 * for a show and waits until the name label has loaded. Each subscription check reads the server's
 * state with WebApiUtils, so the tests rely on the server's own record rather than on the app's
 * label alone. next takes the next started activity from the shadow's queue, so the checks that
 * follow a click must run in the order the clicks were made.
 */
package com.oblevel.series;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblevel.R;
import com.oblevel.RratedCheckActivity;
import com.oblevel.AppTest;
import com.oblevel.StandIn;
import com.oblevel.common.UserData;
import com.oblevel.common.WebApiData;
import com.oblevel.dataclass.VideoList;
import com.oblevel.player.VideoPlayerActivity;
import com.oblevel.util.WebApiUtils;
import com.oblevel.webview.LoginWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class TVShowActivityTest extends AppTest {

	/**
	 * An empty token means the page opens with no member logged in. The wait returns once the name
	 * label is non-empty, which shows the detail call has finished and filled the views.
	 */
	static Activity open(long id, String token) {
		UserData.setMemberToken(RuntimeEnvironment.getApplication(), token);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TVShowActivity.class).putExtra("CID", 1).putExtra("ID", id);
		Activity a = Robolectric.buildActivity(TVShowActivity.class, i).setup().get();
		StandIn.waitFor(() -> text(a, R.id.VideoDetail_tv_Name).length() > 0);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String subscribe(String token, long show) {
		return WebApiData.Subscribe + "?Token=" + token + "&TVShowId=" + show;
	}

	static Intent next(Activity a, Class<?> c) {
		// getNextStartedActivity removes the intent it returns, so each call moves on to the next
		// activity that was started.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void showsDetailsAndVideosOpensThemAndShares() {
		Activity a = open(102, "");
		assertEquals("夜行者", text(a, R.id.VideoDetail_tv_Name));
		assertEquals("陳默、許安", text(a, R.id.VideoDetail_tv_Actors));
		assertEquals("北城影業、夜光工作室", text(a, R.id.VideoDetail_tv_TeamName));
		assertEquals("刑警陳默追查一連串深夜失蹤案。", text(a, R.id.VideoDetail_tv_VideoInfo));
		assertEquals("已完結", text(a, R.id.VideoDetail_tv_Status));
		assertEquals("已完結", text(a, R.id.VideoDetail_tv_Updatetime));
		assertEquals("16400", text(a, R.id.VideoDetail_tv_PlayCount));
		ImageView header = a.findViewById(R.id.VideoDetail_img_Header);
		// The header is filled in later than the text labels, so the check waits until a bitmap 96
		// pixels wide is in place.
		StandIn.waitFor(() -> header.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 96); // the stand-in's PNG
		GridView grid = a.findViewById(R.id.VideoDetail_gv_VideoList);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(2002, ((VideoList) grid.getAdapter().getItem(1)).getVideoId());
		// Item 0 opens the player directly, while item 1 opens RratedCheckActivity. Both carry the
		// video id as the int extra "ID".
		grid.performItemClick(null, 0, 0);
		assertEquals(2001, next(a, VideoPlayerActivity.class).getIntExtra("ID", 0));
		grid.performItemClick(null, 1, 1);
		assertEquals(2002, next(a, RratedCheckActivity.class).getIntExtra("ID", 0));

		a.findViewById(R.id.VideoDetail_lay_Share).performClick();
		// The share button starts a chooser, and the share intent is the one wrapped in its
		// EXTRA_INTENT.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(WebApiData.Host + "TVShow/102", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void subscribeAndCancelChangeStandInAndLabel() {
		String token = StandIn.login("amy", "amy123");
		// The starting state is read from the server, so the test works whether or not the show is
		// already subscribed. "訂閱 " keeps its trailing space because the label is compared
		// exactly.
		boolean was = "true".equals(WebApiUtils.Get(subscribe(token, 101)));
		Activity a = open(101, token);
		StandIn.waitFor(() -> text(a, R.id.VideoDetail_tv_Subscription).equals(was ? "已訂閱" : "訂閱 "));
		// The first click flips the state to !was and the second flips it back to was. The server
		// ends the test in the state it started in.
		for (boolean now : new boolean[] { !was, was }) {
			a.findViewById(R.id.VideoDetail_lay_Subscription).performClick();
			StandIn.waitFor(() -> text(a, R.id.VideoDetail_tv_Subscription).equals(now ? "已訂閱" : "訂閱 "));
			assertEquals(String.valueOf(now), WebApiUtils.Get(subscribe(token, 101)));
		}
	}

	@Test
	public void notLoggedInSubscribeOpensLoginThenSubscribes() {
		String token = StandIn.login("bob", "bob456");
		// The subscription is deleted first, so the "true" checked at the end can only come from
		// the subscribe that follows login.
		WebApiUtils.Delete(subscribe(token, 101));
		Activity a = open(101, "");
		a.findViewById(R.id.VideoDetail_lay_Subscription).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Queued main-thread work is run so that the login activity the neutral button leads to is
		// started before next reads it.
		ShadowLooper.idleMainLooper();
		Intent login = next(a, LoginWebActivity.class);
		// Handing back a RESULT_OK with the token is what should make the activity subscribe
		// without a second click.
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("TOKEN", token));
		StandIn.waitFor(() -> text(a, R.id.VideoDetail_tv_Subscription).equals("已訂閱"));
		assertEquals("true", WebApiUtils.Get(subscribe(token, 101)));
	}
}
