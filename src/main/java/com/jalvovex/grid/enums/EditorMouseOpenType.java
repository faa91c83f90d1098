package com.jalvovex.grid.enums;

/**
 * The Enum EditorMouseOpenType.
 */
public enum EditorMouseOpenType
{
	/** The editor will open when you click on a cell. */
	SingleClick,

	/**
	 * The editor open when you click on an already selected cell.
	 */
	DoubleClick
}
