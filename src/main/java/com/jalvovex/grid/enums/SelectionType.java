package com.jalvovex.grid.enums;

/**
 * The Enum SelectionType.
 */
public enum SelectionType
{
	/** No selection. */
	None,
	/** When it is selected complete rows of the sheet. */
	Row,
	/** When it is selected individual cells. */
	Cell
}
