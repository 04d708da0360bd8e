/*
 * Each getter and setter reads the whole JSON file from disk, and each setter changes one
 * top-level key and writes the whole object back. read and put are synchronized on the class, so
 * two puts cannot interleave their read-modify-write steps. A missing, unreadable or malformed
 * file reads as an empty object, so values fall back to their defaults.
 */
package com.oblevel.common;

import android.content.Context;

import com.oblevel.dataclass.CheckVer;
import com.oblevel.dataclass.MemberInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Per-device store, kept as userData.json in the app's files folder. String getters never
 * return null: a missing value reads as "".
 */
public class UserData
{
	private static final String FILE_NAME = "userData.json";

	public static String getMemberToken(Context context)
	{
		return read(context).optString("MemberToken", "");
	}

	public static void setMemberToken(Context context, String token)
	{
		put(context, "MemberToken", token);
	}

	/**
	 * Null when no member info is stored.
	 */
	public static MemberInfo getMemberInfo(Context context)
	{
		// optJSONObject gives null both for an absent key and for a non-object value, so either
		// case returns null here.
		JSONObject obj = read(context).optJSONObject("MemberInfo");
		if (obj == null)
			return null;
		// The null fallbacks keep missing fields null rather than "", unlike the string getters.
		return new MemberInfo(obj.optString("DisplayName", null), obj.optString("Picture", null));
	}

	/**
	 * Null clears the stored member info.
	 */
	public static void setMemberInfo(Context context, MemberInfo info)
	{
		JSONObject obj = null;
		if (info != null)
		{
			obj = new JSONObject();
			try
			{
				obj.put("DisplayName", info.getDisplayName());
				obj.put("Picture", info.getPicture());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// With a null obj, put removes the key, so a later getMemberInfo returns null.
		put(context, "MemberInfo", obj);
	}

	public static String getGcmIsSend(Context context)
	{
		return read(context).optString("GcmIsSend", "");
	}

	public static void setGcmIsSend(Context context, String isSend)
	{
		put(context, "GcmIsSend", isSend);
	}

	public static String getGcmRegId(Context context)
	{
		return read(context).optString("GcmRegId", "");
	}

	public static void setGcmRegId(Context context, String regId)
	{
		put(context, "GcmRegId", regId);
	}

	/**
	 * Null until a version check has been stored.
	 */
	public static CheckVer getCheckVer(Context context)
	{
		JSONObject obj = read(context).optJSONObject("CheckVer");
		if (obj == null)
			return null;
		CheckVer info = new CheckVer();
		info.setLatestVer(obj.optString("LatestVer", null));
		info.setUpdateStatus(obj.optString("UpdateStatus", null));
		return info;
	}

	public static void setCheckVer(Context context, CheckVer info)
	{
		// There is no clearing path as in setMemberInfo, and info is dereferenced, so it must not
		// be null.
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("LatestVer", info.getLatestVer());
			obj.put("UpdateStatus", info.getUpdateStatus());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		put(context, "CheckVer", obj);
	}

	private static synchronized JSONObject read(Context context)
	{
		File file = new File(context.getFilesDir(), FILE_NAME);
		if (file.exists())
		{
			try
			{
				FileInputStream in = new FileInputStream(file);
				// The buffer is sized from the file length, and the loop keeps reading until it is
				// full, because one read call may return fewer bytes than asked.
				byte[] data = new byte[(int) file.length()];
				int n = 0;
				while (n < data.length)
					n += in.read(data, n, data.length - n);
				in.close();
				// Any failure here, including invalid JSON, falls to the catch, and the method
				// then returns a new empty object.
				return new JSONObject(new String(data, "UTF-8"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return new JSONObject();
	}

	private static synchronized void put(Context context, String key, Object value)
	{
		JSONObject obj = read(context);
		try
		{
			if (value == null)
				obj.remove(key);
			else
				obj.put(key, value);
			// FileOutputStream truncates the file, so this write replaces all previous content
			// with the updated object.
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME));
			out.write(obj.toString().getBytes("UTF-8"));
			out.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
