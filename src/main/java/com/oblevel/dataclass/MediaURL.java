/*
 * Holds a video's standard- and high-definition stream addresses, as parsed in VideoManager.
 */
package com.oblevel.dataclass;

public class MediaURL
{
	public	String SD, HD;

	public MediaURL(String SD, String HD)
	{
		this.SD = SD;
		this.HD = HD;
	}

	public String getSD()
	{
		return SD;
	}
}
