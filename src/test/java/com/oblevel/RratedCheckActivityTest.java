/*
 * Checks the confirmation screen that is opened for a video id in the "ID" extra. The OK button
 * stays disabled until the checkbox is ticked, and OK then starts the player with the same id.
 * Cancel closes the screen without starting anything.
 */
package com.oblevel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.oblevel.player.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class RratedCheckActivityTest extends AppTest {

	/**
	 * Builds the activity through create, start and resume with id 2002, so its views exist before
	 * a test looks them up.
	 */
	static Activity open() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RratedCheckActivity.class).putExtra("ID", 2002);
		return Robolectric.buildActivity(RratedCheckActivity.class, i).setup().get();
	}

	@Test
	public void okOnlyAfterTickOpensPlayerWithSameId() {
		Activity a = open();
		View ok = a.findViewById(R.id.Rrated_btn_OK);
		assertFalse(ok.isEnabled());
		((CheckBox) a.findViewById(R.id.Rrated_CheckBox)).setChecked(true);
		assertTrue(ok.isEnabled());
		ok.performClick();
		// getNextStartedActivity removes the recorded intent as it returns it, so each test reads
		// a started screen only once.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2002, next.getIntExtra("ID", 0));
	}

	@Test
	public void cancelCloses() {
		Activity a = open();
		a.findViewById(R.id.Rrated_btn_Cancel).performClick();
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
