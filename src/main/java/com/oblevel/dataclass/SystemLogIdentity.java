/*
 * Public constant strings, each equal to its own field name, rebuilt with each new instance.
 */
package com.oblevel.dataclass;

public class SystemLogIdentity
{
	public final String System, SMSHelper, MailHelper, ImageHelper;
	
	public SystemLogIdentity()
	{
		System = "System";
		SMSHelper = "SMSHelper";
		MailHelper = "MailHelper";   
		ImageHelper = "ImageHelper";   
	}
}
