/*
 * Opens the main tabbed screen, switches to the second tab and checks that the channel grid fills
 * from the server with three channels in three columns. The second cell must show the expected
 * name, and tapping it must start ChannelActivity with channel id 2 in the "ID" extra.
 */
package com.oblevel.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.oblevel.R;
import com.oblevel.AppTest;
import com.oblevel.StandIn;
import com.oblevel.series.ChannelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChannelFragmentTest extends AppTest {

	@Test
	public void channelTabListsChannelsAndTapOpensChannelPage() {
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The grid exists only once the tab's fragment is attached, and its adapter reaches three
		// only after the background load, so the wait checks both.
		StandIn.waitFor(() -> {
			GridView g = (GridView) a.findViewById(R.id.Channel_gv_ChannelList);
			return g != null && g.getAdapter().getCount() == 3;
		});
		GridView g = (GridView) a.findViewById(R.id.Channel_gv_ChannelList);
		assertEquals(3, g.getNumColumns());
		View item = g.getAdapter().getView(1, null, g);
		assertEquals("綜藝", ((TextView) item.findViewById(R.id.ItemChannel_tv_Name)).getText().toString());
		// performItemClick with position 1 and id 1 goes through the grid's item listener as a tap
		// would, and the started intent is then read from the activity's record.
		g.performItemClick(item, 1, 1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ChannelActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(2, i.getExtras().get("ID"));
	}
}
