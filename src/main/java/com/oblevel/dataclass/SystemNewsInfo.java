/*
 * Plain holder for one system notice, filled by SystemNewsAsyncTask; IsRead is false when the
 * reply leaves it out.
 */
package com.oblevel.dataclass;

/**
 * 系統通知
 */
public class SystemNewsInfo
{
	public	String Title, Content, URL, CreateTime;
	public	boolean IsRead;

	public SystemNewsInfo(String Title, String Content, String URL, String CreateTime, boolean IsRead)
	{
		this.Title = Title;
		this.Content = Content;
		this.URL = URL;
		this.CreateTime = CreateTime;
		this.IsRead = IsRead;
	}
}
