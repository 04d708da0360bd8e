/*
 * Mobile platforms, with lowercase names that match their text form.
 */
package com.oblevel.dataclass.Enum;

public enum MobileType {
	android, ios;
}
