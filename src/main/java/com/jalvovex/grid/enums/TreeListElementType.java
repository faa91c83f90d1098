/*
 * Enumerates element kinds: rows, headers, groups, scroll bars and column spans.
 */
package com.jalvovex.grid.enums;

public enum TreeListElementType
{
	None, Row, ColumnHeader, RowHeader, Group, GroupHeader, HorizontalScrollBar, VerticalScrollBar, ColumnSpan
}
