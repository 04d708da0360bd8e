/*
 * Kinds of kanban content, from ads to marquee text.
 */
package com.oblevel.dataclass.Enum;

public enum KanbanType {
	AD, TVShow, Video, Marquee;
}
