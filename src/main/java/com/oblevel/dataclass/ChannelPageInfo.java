/*
 * Groups one channel's name with a list of ADKanbanInfo items and a list of shows. The constructor
 * makes both lists empty and leaves Name null. Getters hand back the live lists, so a caller can
 * add entries in place, while setters swap in a new list.
 */
package com.oblevel.dataclass;

import java.util.ArrayList;

public class ChannelPageInfo
{
	public String Name;
	public ArrayList<ADKanbanInfo> AD;
	public ArrayList<TVShowList> TVShowList;

	public ChannelPageInfo()
	{
		AD = new ArrayList<ADKanbanInfo>();
		// The fully qualified name refers to the class com.oblevel.dataclass.TVShowList, not the
		// field of the same name declared above.
		TVShowList = new ArrayList<com.oblevel.dataclass.TVShowList>();
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public ArrayList<ADKanbanInfo> getAD()
	{
		return AD;
	}

	public void setAD(ArrayList<ADKanbanInfo> aD)
	{
		AD = aD;
	}

	public ArrayList<TVShowList> getTVShowList()
	{
		return TVShowList;
	}

	public void setTVShowList(ArrayList<TVShowList> tVShowList)
	{
		TVShowList = tVShowList;
	}
}
