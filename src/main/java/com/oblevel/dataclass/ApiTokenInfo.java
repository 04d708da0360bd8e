/*
 * Holds three protected constant strings, each equal to its own field name.
 */
package com.oblevel.dataclass;

public class ApiTokenInfo
{
	protected final String AccountID, UserName,LoginTime;
	
	public ApiTokenInfo()
	{
		AccountID = "AccountID";
		UserName = "UserName";
		LoginTime = "LoginTime";
	}
}
