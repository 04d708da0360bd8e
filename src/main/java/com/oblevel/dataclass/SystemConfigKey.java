/*
 * Holds public constant strings, each equal to its own field name, for the iOS and Android version
 * settings and a news caching time.
 */
package com.oblevel.dataclass;

public class SystemConfigKey
{
	public final String ios_LatestVer, ios_UpdateVer, Android_LatestVer, Android_UpdateVer, SystemNews_CachingTime;
	
	public SystemConfigKey()
	{
		ios_LatestVer = "ios_LatestVer";
		ios_UpdateVer = "ios_UpdateVer";
		
		Android_LatestVer = "Android_LatestVer";
		Android_UpdateVer = "Android_UpdateVer";
		
		SystemNews_CachingTime = "SystemNews_CachingTime";
	}
}
