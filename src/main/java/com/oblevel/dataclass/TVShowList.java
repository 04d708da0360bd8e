/*
 * Describes one show by id, title, update time, view count and several links. The constructor
 * fills the seven values it is given. The accessors read and write the public fields directly.
 * TVShowDetail builds on this class through its constructor.
 */
package com.oblevel.dataclass;

public class TVShowList
{
	/**
	 * SourceLinkType and SourceLink are not constructor arguments; they stay 0 and null until code
	 * writes the public fields, since no accessor here covers them.
	 */
	public int		SourceLinkType;
	public long		TVShowId;
	public String	Title;
	/**
	 * UpdateTime is kept as free text; nothing here parses or checks its format.
	 */
	public String	UpdateTime;
	public int		ViewCount;
	public String	ShareLink, CoverURL, Synopsis, SourceLink;
	
	/**
	 * Parameters share the field names, so each assignment needs this. TVShowDetail passes its
	 * arguments straight through, so the order must match.
	 */
	public TVShowList(long	TVShowId, String Title, String UpdateTime, int ViewCount, 
					  String ShareLink, String CoverURL , String Synopsis)
	{
		this.TVShowId = TVShowId;
		this.Title = Title;
		this.UpdateTime = UpdateTime;
		this.ViewCount = ViewCount;
		this.ShareLink = ShareLink;
		this.CoverURL = CoverURL;
		this.Synopsis = Synopsis;
	}

	public long getTVShowId()
	{
		return TVShowId;
	}

	public void setTVShowId(long tVShowId)
	{
		TVShowId = tVShowId;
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

	/**
	 * This setter and the two below it take parameters named like their fields, so they assign
	 * through this; setters with lowercase parameters assign directly.
	 */
	public void setShareLink(String ShareLink)
	{
		this.ShareLink = ShareLink;
	}

	public String getCoverURL()
	{
		return CoverURL;
	}

	public void setCoverURL(String CoverURL)
	{
		this.CoverURL = CoverURL;
	}

	public String getSynopsis()
	{
		return Synopsis;
	}

	public void setSynopsis(String Synopsis)
	{
		this.Synopsis = Synopsis;
	}
}
