/*
 * Kinds of media a kanban item can be shown with.
 */
package com.oblevel.dataclass.Enum;

public enum KanbanMediaType {
	Image, GoogleAdsense, Message
}
