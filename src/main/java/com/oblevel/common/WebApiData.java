/*
 * Builds every server address once, when the class loads, from a single host prefix. The host
 * comes from the "oblevel.api" system property, so changing that property after this class has
 * loaded has no effect. Entries whose comment notes an id expect that id appended; for example,
 * VideoInfo + 12 ends in "api/Video/12".
 */
package com.oblevel.common;

/**
 * Addresses of the web API and the member pages. The host is a setting: the system property
 * "oblevel.api" (default http://127.0.0.1:8080/, this machine).
 */
public class WebApiData
{
	/**
	 * The host must end with "/", because each address is appended to it with no separator.
	 */
	public static final String Host = System.getProperty("oblevel.api", "http://127.0.0.1:8080/");

	// 會員網頁
	public static final String LoginBaseUrl = Host + "Mobile/Login";
	public static final String LogOnUrl = Host + "Mobile/LogOn";
	public static final String About = Host + "Mobile/About";
	public static final String PrivacyAnnouncement = Host + "Mobile/Privacy";
	public static final String Contact = Host + "Mobile/Contact";

	// Web API
	public static final String MainPage = Host + "api/MainPage";
	public static final String ChannelList = Host + "api/Channel";
	public static final String ChannelInfo = Host + "api/Channel/";		// + ChannelId
	public static final String TVShowDetail = Host + "api/TVShow/";		// + TVShowId
	public static final String VideoInfo = Host + "api/Video/";			// + VideoId
	public static final String CheckVer = Host + "api/CheckVer";
	public static final String PushToken = Host + "api/PushToken";
	public static final String MemberInfo = Host + "api/Member";
	public static final String Logoff = Host + "api/Member/Logoff";
	/**
	 * The check, write and cancel subscription tasks share this address and differ only in HTTP
	 * method.
	 */
	public static final String Subscribe = Host + "api/Subscribe";
	public static final String SubscribeList = Host + "api/Subscribe/List";
	public static final String SystemNews = Host + "api/SystemNews";
	public static final String SystemNewsCount = Host + "api/SystemNews/Count";
	public static final String WatchHistory = Host + "api/WatchHistory";
	public static final String WatchHistoryList = Host + "api/WatchHistory/List";
}
