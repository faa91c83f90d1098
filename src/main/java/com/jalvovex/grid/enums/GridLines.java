package com.jalvovex.grid.enums;

/**
 * Constants used for specifying grid line style.
 */
public enum GridLines
{
	/**
	 * Grid lines are not visible.
	 */
	None,

	/**
	 * Horizontal grid lines are visible.
	 */
	Horizontal,

	/**
	 * Vertical grid lines are visible.
	 */
	Vertical,

	/**
	 * Horizontal and vertical grid lines are visible.
	 */
	Both
}
