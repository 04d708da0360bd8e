/*
 * Extends a show entry with producer and cast names, a status code, an update-cycle text, a
 * description and a list of videos. Only the base fields arrive through the constructor.
 * Everything added here is set afterwards through public fields or setters.
 */
package com.oblevel.dataclass;

import java.util.ArrayList;

public class TVShowDetail extends TVShowList
{
	/**
	 * Producer and Cast are arrays stored by reference, and the accessors neither copy nor check
	 * them.
	 */
	public String	Producer[];
	public String	Cast[];
	public int		Status;
	public String	UpdateCycle; // 更新周期
	public String	Description;
	public ArrayList<VideoList> VideoList;

	/**
	 * Passes all seven arguments to TVShowList unchanged. Producer, Cast, UpdateCycle, Description
	 * and VideoList stay null, and Status stays 0, until they are set.
	 */
	public TVShowDetail(long TVShowId, String Title, String UpdateTime, int ViewCount, String ShareLink, 
					String CoverURL, String Synopsis)
	{
		super(TVShowId, Title, UpdateTime, ViewCount, ShareLink, CoverURL, Synopsis);
	}

	public String[] getProducer()
	{
		return Producer;
	}

	public void setProducer(String producer[])
	{
		Producer = producer;
	}

	public String[] getCast()
	{
		return Cast;
	}

	public void setCast(String cast[])
	{
		Cast = cast;
	}

	public int getStatus()
	{
		return Status;
	}

	public void setStatus(int status)
	{
		Status = status;
	}

	public String getUpdateCycle()
	{
		return UpdateCycle;
	}

	public void setUpdateCycle(String updateCycle)
	{
		UpdateCycle = updateCycle;
	}

	public String getDescription()
	{
		return Description;
	}

	public void setDescription(String description)
	{
		Description = description;
	}

	public ArrayList<VideoList> getVideoList()
	{
		return VideoList;
	}

	/**
	 * The parameter hides the field of the same name, so the assignment needs this.
	 */
	public void setVideoList(ArrayList<VideoList> VideoList)
	{
		this.VideoList = VideoList;
	}

}
