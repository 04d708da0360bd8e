package com.oblevel;

import android.content.Context;
import android.os.AsyncTask;
import com.androidquery.callback.AjaxCallback;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test base: the stand-in, the app; after each test its tasks finish, so none reports into the next,
 * and AQuery drops its image loads (one left waiting would hold back the next test's load of that picture).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected final Context app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void server() {
		StandIn.server();
	}

	@After
	public void settle() {
		ThreadPoolExecutor p = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		StandIn.waitFor(() -> p.getActiveCount() == 0 && p.getQueue().isEmpty());
		ShadowLooper.idleMainLooper();
		AjaxCallback.cancel();
	}
}
