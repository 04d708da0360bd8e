/*
 * Update states: forced update, new version available, or none.
 */
package com.oblevel.dataclass.Enum;

public enum MobileUpdateStatus {
	MustBeUpdated, HaveNewVer, None;
}
