/*
 * Thin static wrappers around GCMRegistrar that look up a stored registration id and request
 * registration, swallowing any exception.
 */
package com.oblevel.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

public class GCMRegister {

	/**
	 * GCM基礎檢查
	 * @param context
	 */
	private static void checkGCMBase(Context context) {
		GCMRegistrar.checkDevice(context);
	}
	
	/**
	 * 檢查是否有註冊
	 * @param context
	 * @return ID
	 */
	public static String checkIsRegister(Context context){
		// Any exception from the device check or the lookup yields "", so callers cannot tell a
		// failure apart from a device that is not registered.
		String regId = "";
		try {
			checkGCMBase(context);
			regId = GCMRegistrar.getRegistrationId(context);
			if (regId.equals("")) 
				regId = "";
		} catch (Exception e) {
			regId = "";
		}
		return regId;
	}
	
	/**
	 * 註冊GCM
	 * @param context
	 * @param regId
	 */
	public static void sendRegister(Context context, final String regId){
		try {
			GCMRegistrar.register(context, regId);
		} catch (Exception e) {
		}
	}

}
