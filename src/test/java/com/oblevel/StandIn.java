package com.oblevel;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/**
 * Test helper: one API stand-in per test JVM on a free port, with the app's address setting
 * ("oblevel.api") pointed at it before the app reads it; and a wait that lets the app's tasks run.
 */
public final class StandIn {

	private static ApiServer server;

	private StandIn() {
	}

	public static synchronized ApiServer server() {
		if (server == null) {
			server = ApiServer.start(0, "stubs/server/catalog.json");
			System.setProperty("oblevel.api", server.getBaseUrl());
		}
		return server;
	}

	/**
	 * Runs the main looper until the condition holds (background tasks run on their own threads).
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
