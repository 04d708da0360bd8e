package com.oblevel.dataclass;

public class MemberInfo
{
	/**
	 * Picture is the address of the member's photo.
	 */
	public	String DisplayName, Picture;

	public MemberInfo(String DisplayName, String Picture)
	{
		this.DisplayName = DisplayName;
		this.Picture = Picture;
	}

	public String getDisplayName()
	{
		return DisplayName;
	}

	public String getPicture()
	{
		return Picture;
	}
}
