/*
 * Plays videos in VideoPlayerActivity on Robolectric's fake MediaPlayer, where media() makes the
 * front ad 30 s long and every other source 150 s long. open() logs in, saves a resume second for
 * the video on the server and starts the activity, and surface() creates the surface so
 * VideoPlayer builds its player. playing() waits until a given URL is loaded and playing, and
 * idle() moves the main looper's clock forward. sec() and waitSec() read the second that the
 * server stores for a video. The tests cover ad skipping, HD, related videos, back handling,
 * seeking, restart and unknown ids.
 */
package com.oblevel.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.oblevel.R;
import com.oblevel.AppTest;
import com.oblevel.StandIn;
import com.oblevel.common.UserData;
import com.oblevel.common.WebApiData;
import com.oblevel.util.WebApiUtils;
import com.oblevel.util.videoplayer.VideoPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class VideoPlayerActivityTest extends AppTest {
	static String base;
	ActivityController<VideoPlayerActivity> c;
	VideoPlayerActivity a;
	VideoPlayer vp;
	String token;

	@BeforeClass
	public static void base() {
		base = StandIn.server().getBaseUrl();
	}

	@Before
	public void media() { // the host's decoder: ad 30 s, videos 150 s
		// The provider matches the ad URL exactly, so every other source, HD playlists included,
		// reports 150000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new MediaInfo(ds.equals(DataSource.toDataSource(base + "media/ad/ad4.mp4")) ? 30000 : 150000, 0));
	}

	static String sd(int id) {
		return base + "media/" + id + "/playlist.m3u8";
	}

	/**
	 * Builds the URL of amy's watch-history entry for one video: GET returns JSON with "Sec", and
	 * a POST with "&Sec=" appended saves it.
	 */
	String history(int id) {
		return WebApiData.WatchHistory + "?Token=" + token + "&VideoId=" + id;
	}

	int sec(int id) throws Exception {
		return new JSONObject(WebApiUtils.Get(history(id))).getInt("Sec");
	}

	void open(int id, int savedSec) {
		token = StandIn.login("amy", "amy123");
		// The resume second is saved before the activity starts, so the player reads it when the
		// video opens.
		WebApiUtils.Post(history(id) + "&Sec=" + savedSec, (String) null);
		UserData.setMemberToken(RuntimeEnvironment.getApplication(), token);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("ID", id);
		c = Robolectric.buildActivity(VideoPlayerActivity.class, i).setup();
		a = c.get();
		surface();
	}

	void surface() {
		SurfaceView sv = a.findViewById(R.id.Video_surfaceView);
		// the host's part: the surface appears, and VideoPlayer (its one callback) makes its MediaPlayer
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
			// Each callback gets surfaceCreated with the fake holder, and vp keeps the cast
			// callback so tests can reach its mediaPlayer.
			vp = (VideoPlayer) cb;
			cb.surfaceCreated(shadowOf(sv).getFakeSurfaceHolder());
		}
	}

	void playing(String url) {
		// DataSource.toDataSource builds the same key the shadow stores, so the comparison with
		// the loaded source is exact.
		StandIn.waitFor(() -> DataSource.toDataSource(url).equals(shadowOf(vp.mediaPlayer).getDataSource()) && vp.mediaPlayer.isPlaying());
	}

	static void idle(int ms) {
		// idleFor moves the paused main looper's clock forward by ms and runs what falls due,
		// which is how seconds of playback pass here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void frontAdSkipsOnlyAfterFiveSecondsThenMainFromSavedSecondWrittenBackOnStop() {
		open(3001, 40);
		playing(base + "media/ad/ad4.mp4");
		assertEquals("週末大挑戰 2016-02-13", text(R.id.Video_tv_Name));
		assertEquals(1, ((ListView) a.findViewById(R.id.Video_lv_VideoList)).getAdapter().getCount());
		View skip = a.findViewById(R.id.Video_lay_SkipAD);
		assertEquals(View.VISIBLE, skip.getVisibility());
		// The skip label counts down. After 4 s it shows one second left, and a click leaves the
		// ad in place. After the fifth second, a click hides the skip control and starts the main
		// video.
		idle(4000);
		StandIn.waitFor(() -> text(R.id.Video_tv_SkipAD).equals("1秒後可略過廣告"));
		skip.performClick();
		assertEquals(View.VISIBLE, skip.getVisibility());
		idle(1000);
		StandIn.waitFor(() -> text(R.id.Video_tv_SkipAD).equals("略過廣告"));
		skip.performClick();
		assertEquals(View.GONE, skip.getVisibility());
		playing(sd(3001));
		// The main video starts at the saved 40 s, and after 2 s of playback the stop writes 42
		// back.
		assertEquals(40, vp.mediaPlayer.getCurrentPosition() / 1000);
		idle(2000);
		c.pause().stop();
		waitSec(3001, 42);
	}

	@Test
	public void hdKeepsPositionAndCompletionWritesZero() {
		open(1001, 90);
		playing(sd(1001));
		a.findViewById(R.id.Video_btn_HD).performClick();
		playing(base + "media/1001/hd/playlist.m3u8");
		// HD keeps the 90 s position. Since 90 + 61 = 151 s passes the 150 s length, playback
		// completes and the saved second resets to 0.
		assertEquals(90, vp.mediaPlayer.getCurrentPosition() / 1000);
		idle(61000);
		assertFalse(vp.mediaPlayer.isPlaying());
		waitSec(1001, 0);
	}

	@Test
	public void relatedItemPlaysThatVideoIdAndWritesCurrentSecond() {
		open(1001, 0);
		playing(sd(1001));
		idle(3000);
		ListView lv = a.findViewById(R.id.Video_lv_VideoList);
		lv.getAdapter().getView(0, null, lv).performClick();
		playing(sd(1002));
		assertEquals("晴天小館 第2集", text(R.id.Video_tv_Name));
		// The related item was tapped after 3 s of playback, so 3 is written back for the video
		// being left.
		waitSec(1001, 3);
	}

	@Test
	public void backPausesPlayingMainVideoThenClosesListThenLeaves() {
		open(1002, 0);
		playing(sd(1002));
		// The first back only pauses the playing video, the second closes the opened list, and
		// only the third finishes the activity.
		back();
		assertFalse(vp.mediaPlayer.isPlaying());
		assertFalse(a.isFinishing());
		a.findViewById(R.id.Video_btn_VideoList).performClick();
		back();
		assertEquals(View.GONE, a.findViewById(R.id.Video_lay_VideoList).getVisibility());
		assertFalse(a.isFinishing());
		back();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pausedDragShowsPlayThenPlayGoesOnFromThere() {
		open(1001, 90);
		playing(sd(1001));
		SeekBar bar = a.findViewById(R.id.Video_seekBar);
		assertEquals(90000, bar.getProgress());
		View play = a.findViewById(R.id.Video_btn_Play);
		play.performClick();
		// setProgress alone is not marked as coming from the user, so onProgressChanged is called
		// with fromUser true to act as a drag; idle(0) runs what that posts.
		bar.setProgress(30000); // the user's drag
		vp.onProgressChanged(bar, 30000, true);
		idle(0);
		assertFalse(vp.mediaPlayer.isPlaying());
		assertEquals(R.drawable.ic_player_play, vp.mLastPlayResourceId);
		play.performClick();
		idle(2000);
		// Play resumes from the dragged 30 s, so 2 s later the bar reads 32000 ms.
		StandIn.waitFor(() -> bar.getProgress() == 32000);
	}

	@Test
	public void returnBeforeInfoArrivesPlaysVideoWithoutAdOnNewPlayer() {
		open(1002, 0);
		MediaPlayer first = vp.mediaPlayer;
		// The activity is stopped and restarted before the video info arrives. The first player
		// must reach END, and the player made for the new surface plays 1002 with no ad.
		c.pause().stop().restart().resume();
		surface();
		settle();
		playing(sd(1002));
		assertFalse(a.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void unknownVideoClosesWithToast() {
		// The server has no info for id 9999, so the activity finishes and shows the cannot-play
		// toast.
		open(9999, 0);
		StandIn.waitFor(a::isFinishing);
		assertEquals("此影片無法播放，請稍後再試。", ShadowToast.getTextOfLatestToast());
	}

	void back() {
		// Both halves of a key press are sent, as a real back press delivers them.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	void waitSec(int id, int want) {
		// sec() can throw checked exceptions, which a BooleanSupplier cannot pass on, so they are
		// wrapped in AssertionError.
		StandIn.waitFor(() -> {
			try {
				return sec(id) == want;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}
}
