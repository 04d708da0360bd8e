/*
 * Plain holder for two public strings, a latest version and an update status, with unchecked
 * accessors.
 */
package com.oblevel.dataclass;

public class CheckVer
{
	public	String LatestVer, UpdateStatus;

	public	String	getLatestVer(){	return LatestVer;}
	public	void	setLatestVer(String ver){LatestVer = ver;}
	
	public	String	getUpdateStatus(){	return UpdateStatus;}
	public	void	setUpdateStatus(String ver){UpdateStatus = ver;}
}
