/*
 * Bundles what a video player needs for one video: a title, a MediaURL, a share link, one front
 * ADKanbanInfo and lists of pause ADKanbanInfo items and extra videos. Every value is public and
 * is stored by reference.
 */
package com.oblevel.dataclass;

import java.util.ArrayList;

public class VideoInfo
{
	/**
	 * TVShowId is not among the constructor arguments, so it stays 0 until setTVShowId or a direct
	 * field write sets it.
	 */
	public	long TVShowId;
	public	String Title;
	/**
	 * The field has the same name as its type. Inside this class, MediaURL used as a value means
	 * this field.
	 */
	public	MediaURL MediaURL;
	public	String ShareLink;
	public	ADKanbanInfo FrontAD;
	public	ArrayList<ADKanbanInfo> PauseAD;
	public	ArrayList<VideoList> ExtensionVideoList;
	
	/**
	 * The parameter mediaURL is lowercase while the field is MediaURL, so either form of
	 * assignment would reach the field. The other parameters share field names and need this.
	 */
	public VideoInfo(String Title, MediaURL mediaURL, String ShareLink, ADKanbanInfo FrontAD, 
										ArrayList<ADKanbanInfo> PauseAD, ArrayList<VideoList> ExtensionVideoList)
	{
		this.Title = Title;
		this.MediaURL = mediaURL;
		this.ShareLink = ShareLink;
		this.FrontAD = FrontAD;
		// PauseAD and ExtensionVideoList keep the caller's lists, which may be null, since nothing
		// here creates empty ones.
		this.PauseAD = PauseAD;
		this.ExtensionVideoList = ExtensionVideoList;
	}


	public String getTitle()
	{
		return Title;
	}

	public void setTitle(String title)
	{
		Title = title;
	}

	public long getTVShowId()
	{
		return TVShowId;
	}

	public void setTVShowId(long tVShowId)
	{
		TVShowId = tVShowId;
	}

	public MediaURL getMediaURL()
	{
		return MediaURL;
	}

	/**
	 * Unlike in the constructor, the bare MediaURL on the left resolves to the field, and the
	 * lowercase parameter keeps the two apart.
	 */
	public void setMediaURL(MediaURL mediaURL)
	{
		MediaURL = mediaURL;
	}

	public String getShareLink()
	{
		return ShareLink;
	}

	public void setShareLink(String shareLink)
	{
		ShareLink = shareLink;
	}

	public ADKanbanInfo getFrontAD()
	{
		return FrontAD;
	}

	public void setFrontAD(ADKanbanInfo frontAD)
	{
		FrontAD = frontAD;
	}

	public ArrayList<ADKanbanInfo> getPauseAD()
	{
		return PauseAD;
	}

	public void setPauseAD(ArrayList<ADKanbanInfo> pauseAD)
	{
		PauseAD = pauseAD;
	}

	public ArrayList<VideoList> getExtensionVideoList()
	{
		return ExtensionVideoList;
	}

	public void setExtensionVideoList(ArrayList<VideoList> list)
	{
		ExtensionVideoList = list;
	}
}
