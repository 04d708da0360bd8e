package com.oblevel.dataclass;

/**
 * One channel of the channel list.
 */
public class CategoryInfo
{
	public	int Id;
	public	String Name, CoverURL;

	public CategoryInfo(int Id, String Name, String CoverURL)
	{
		this.Id = Id;
		this.Name = Name;
		this.CoverURL = CoverURL;
	}

	public int getId()
	{
		return Id;
	}
}
