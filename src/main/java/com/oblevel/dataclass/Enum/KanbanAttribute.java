/*
 * Attribute values a kanban item can carry.
 */
package com.oblevel.dataclass.Enum;

public enum KanbanAttribute {
	None, Hot, New, Restricted, VIP, Trailer, Live, Member;
}
