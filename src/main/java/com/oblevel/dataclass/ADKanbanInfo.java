package com.oblevel.dataclass;

public class ADKanbanInfo
{
	/**
	 * MediaSource is the picture or video of the ad, Link the address that logs a hit on the ad,
	 * SourceLink the page the ad leads to.
	 */
	public	String MediaSource, Link, SourceLink;

	public ADKanbanInfo(String MediaSource, String Link, String SourceLink)
	{
		this.MediaSource = MediaSource;
		this.Link = Link;
		this.SourceLink = SourceLink;
	}

	public String getMediaSource()
	{
		return MediaSource;
	}

	public String getLink()
	{
		return Link;
	}

	public String getSourceLink()
	{
		return SourceLink;
	}
}
