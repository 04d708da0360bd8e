/*
 * Collects the lists for one main page: ADKanbanInfo items plus three lists of VideoKanbanInfo
 * cards. All fields are public and have matching accessors, so they can be read or replaced either
 * way.
 */
package com.oblevel.dataclass;

import java.util.ArrayList;

public class MainPageInfo
{
	public ArrayList<ADKanbanInfo> AD;
	public ArrayList<VideoKanbanInfo> YouMaybeLike, HotPlay, RecentlyUpdated;
	
	/**
	 * Every list starts empty rather than null, so a caller can add to or iterate any of them
	 * before its setter is used.
	 */
	public MainPageInfo()
	{
		AD = new ArrayList<ADKanbanInfo>();
		YouMaybeLike = new ArrayList<VideoKanbanInfo>();
		HotPlay = new ArrayList<VideoKanbanInfo>();
		RecentlyUpdated = new ArrayList<VideoKanbanInfo>();
	}

	public ArrayList<ADKanbanInfo> getAD()
	{
		return AD;
	}

	/**
	 * Stores the caller's list itself, so later changes made through that list show up here, and a
	 * null argument is kept as null.
	 */
	public void setAD(ArrayList<ADKanbanInfo> aD)
	{
		AD = aD;
	}

	public ArrayList<VideoKanbanInfo> getYouMaybeLike()
	{
		return YouMaybeLike;
	}

	public void setYouMaybeLike(ArrayList<VideoKanbanInfo> youMaybeLike)
	{
		YouMaybeLike = youMaybeLike;
	}

	public ArrayList<VideoKanbanInfo> getHotPlay()
	{
		return HotPlay;
	}

	public void setHotPlay(ArrayList<VideoKanbanInfo> hotPlay)
	{
		HotPlay = hotPlay;
	}

	public ArrayList<VideoKanbanInfo> getRecentlyUpdated()
	{
		return RecentlyUpdated;
	}

	public void setRecentlyUpdated(ArrayList<VideoKanbanInfo> recentlyUpdated)
	{
		RecentlyUpdated = recentlyUpdated;
	}

}
