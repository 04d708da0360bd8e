package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Google's GCM client library, which is not served. Only the members the app calls.
 * register() keeps a new registration id for this app at once, as the push service's callback
 * would, so the next start finds it with getRegistrationId().
 */
public final class GCMRegistrar {

	private static final String PREFS = "gcm_stand_in";
	private static final String KEY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * The real library checks for the GCM framework on the device; this one has nothing to check.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * The stored id, or "" when the app is not registered.
	 */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String regId = "stand-in-" + senderIds[0].hashCode() + "-" + UUID.randomUUID();
		prefs(context).edit().putString(KEY_REG_ID, regId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
