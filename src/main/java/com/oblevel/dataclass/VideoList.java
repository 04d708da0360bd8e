/*
 * Describes one video entry with an id, title, update time, view count, share and cover links, the
 * last watched second and an attribute code. The constructor sets all eight fields. TVShowDetail
 * and VideoInfo hold lists of these entries.
 */
package com.oblevel.dataclass;

public class VideoList
{
	public long		VideoId;
	public String  Title;
	public String  UpdateTime;
	public int     ViewCount;
	public String  ShareLink;
	public String  CoverURL;
	/**
	 * WatchedSec is an int number of seconds, so a resume point can't hold fractions of a second.
	 */
	public int 		 WatchedSec; 	// 最後觀看的秒數
	/**
	 * Attribute is a bare int code; nothing in this class limits or names its values.
	 */
	public int 		 Attribute;

	/**
	 * The last four parameters share field names and need this. The first four are lowercase and
	 * assign directly.
	 */
	public VideoList(long videoId, String title, String updateTime, int viewCount, String ShareLink, 
									String CoverURL, int WatchedSec, int Attribute)
	{
		VideoId = videoId;
		Title = title;
		UpdateTime = updateTime;
		ViewCount = viewCount;
		this.ShareLink = ShareLink;
		this.CoverURL = CoverURL;
		this.WatchedSec = WatchedSec;
		this.Attribute = Attribute;
	}

	public long getVideoId()
	{
		return VideoId;
	}

	public void setVideoId(long videoId)
	{
		VideoId = videoId;
	}

	public String getTitle()
	{
		return Title;
	}

	public void setTitle(String title)
	{
		Title = title;
	}

	public String getUpdateTime()
	{
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime)
	{
		UpdateTime = updateTime;
	}

	public int getViewCount()
	{
		return ViewCount;
	}

	public void setViewCount(int viewCount)
	{
		ViewCount = viewCount;
	}

	public String getShareLink()
	{
		return ShareLink;
	}

	public void setShareLink(String shareLink)
	{
		// Stores the argument unchanged, with no check for null or empty text.
		ShareLink = shareLink;
	}
	
	public String getCoverURL()
	{
		return CoverURL;
	}

	public void setCoverURL(String coverURL)
	{
		CoverURL = coverURL;
	}

	public int getWatchedSec()
	{
		return WatchedSec;
	}

	public void setWatchedSec(int watchedSec)
	{
		// Takes any int, including negative values, with no range check.
		WatchedSec = watchedSec;
	}

	public int getAttribute()
	{
		return Attribute;
	}

	public void setAttribute(int attribute)
	{
		Attribute = attribute;
	}
}
