package com.oblevel;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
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
	 * Posts the stand-in's login form as the login page would; the member's new token, or null.
	 */
	public static String login(String userName, String password) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server().getBaseUrl() + "Mobile/Login").openConnection();
			c.setInstanceFollowRedirects(false);
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			c.getOutputStream().write(("UserName=" + userName + "&Password=" + password).getBytes("UTF-8"));
			String cookie = c.getHeaderField("Set-Cookie");
			c.disconnect();
			return cookie == null ? null : cookie.substring("Token=".length(), cookie.indexOf(';'));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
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
