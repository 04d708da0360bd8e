/*
 * Calls VideoManager.getVideoInfo against the catalog of the API server that StandIn starts, and
 * checks the parsed VideoInfo field by field. Relative media, share and ad paths come back
 * prefixed with the server's base URL. A video may carry a front ad or a list of pause ads. An id
 * the catalog lacks yields null.
 */
package com.oblevel.core;

import static org.junit.Assert.*;

import com.oblevel.AppTest;
import com.oblevel.StandIn;
import com.oblevel.dataclass.VideoInfo;

import org.junit.BeforeClass;
import org.junit.Test;

public class VideoManagerTest extends AppTest {
	static String base;

	/**
	 * StandIn.server() returns the single server started for this JVM, so every expected URL uses
	 * the port the app was pointed at.
	 */
	@BeforeClass
	public static void base() {
		base = StandIn.server().getBaseUrl();
	}

	@Test
	public void parsesVideoWithAndWithoutFrontAdAndNullForUnknown() {
		VideoInfo v = VideoManager.getVideoInfo(3001);
		assertEquals(103, v.getTVShowId());
		assertEquals("週末大挑戰 2016-02-13", v.Title);
		assertEquals(base + "media/3001/playlist.m3u8", v.MediaURL.SD);
		assertEquals(base + "media/3001/hd/playlist.m3u8", v.MediaURL.HD);
		assertEquals(base + "Video/3001", v.ShareLink);
		assertEquals(base + "media/ad/ad4.mp4", v.FrontAD.MediaSource);
		assertEquals(base + "AD/ad4", v.FrontAD.Link);
		assertEquals(base + "Promo/shop", v.FrontAD.SourceLink);
		assertTrue(v.PauseAD.isEmpty());
		assertEquals(1, v.ExtensionVideoList.size());
		assertEquals(3002, v.ExtensionVideoList.get(0).getVideoId());
		assertEquals(2, v.ExtensionVideoList.get(0).getAttribute());

		// Video 1001 covers the other case: it has no front ad, a pause ad, and two related
		// videos.
		v = VideoManager.getVideoInfo(1001);
		assertNull(v.FrontAD);
		assertEquals(base + "img/ad2.png", v.PauseAD.get(0).MediaSource);
		assertEquals(2, v.ExtensionVideoList.size());
		assertEquals("第3集", v.ExtensionVideoList.get(1).getTitle());

		assertNull(VideoManager.getVideoInfo(9999));
	}
}
