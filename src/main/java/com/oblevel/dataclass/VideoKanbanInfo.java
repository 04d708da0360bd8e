/*
 * Describes one video card: two long ids, an int attribute and four strings for title, subtitle,
 * media source and link. The constructor fills all seven fields, and each has a plain getter and
 * setter.
 */
package com.oblevel.dataclass;

public class VideoKanbanInfo
{
	public	long Id, SourceId;
	public	int Attribute;
	public	String Title, SubTitle, MediaSource, Link;
	
	/**
	 * Argument order differs from field order, with Attribute last. Id and SourceId are both long
	 * and come first, so swapping them compiles but stores each id in the other's field.
	 */
	public VideoKanbanInfo(long Id, long SourceId, String Title, String SubTitle, String MediaSource, 
												 String Link, int Attribute)
	{
		this.Id = Id;
		this.SourceId = SourceId;
		this.Title = Title;
		this.SubTitle = SubTitle;
		this.MediaSource = MediaSource;
		// Link and MediaSource are both Strings, so arguments passed in the wrong order compile
		// and land in the wrong fields.
		this.Link = Link;
		this.Attribute = Attribute;
	}

	public long getId()
	{
		return Id;
	}

	public void setId(long id)
	{
		Id = id;
	}

	public long getSourceId()
	{
		return SourceId;
	}

	public void setSourceId(long sourceId)
	{
		SourceId = sourceId;
	}

	public String getTitle()
	{
		return Title;
	}

	public void setTitle(String title)
	{
		Title = title;
	}
	
	public String getSubTitle()
	{
		return SubTitle;
	}

	public void setSubTitle(String subTitle)
	{
		SubTitle = subTitle;
	}
	

	public String getMediaSource()
	{
		return MediaSource;
	}

	public void setMediaSource(String mediaSource)
	{
		MediaSource = mediaSource;
	}

	public String getLink()
	{
		return Link;
	}

	public void setLink(String link)
	{
		Link = link;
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
