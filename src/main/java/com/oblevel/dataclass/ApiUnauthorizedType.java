/*
 * Holds protected constant message strings for rejected requests, readable only from this package
 * or subclasses; InvalidUser keeps a {0} slot for one inserted value.
 */
package com.oblevel.dataclass;

public class ApiUnauthorizedType
{
	protected final String NoVerifyCode, InvalidVerifyCode, NoToken, InvalidToken, InvalidUser;
	
	public ApiUnauthorizedType()
	{
		NoVerifyCode = "VerifyCode not provided";
		InvalidVerifyCode = "Invalid VerifyCode";
		NoToken = "AccessToken not provided";
		InvalidToken = "Invalid token";
		InvalidUser = "AccountToken is invalid or disable: {0}";
	}
}
