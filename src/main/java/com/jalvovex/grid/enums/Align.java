package com.jalvovex.grid.enums;

/**
 * Constants used for specifying horizontal alignment of text.
 */
public enum Align
{
	/**
	 * Near horizontal alignment. For LTR text layout, near alignment references the left edge; for RTL text layout, it
	 * references the right edge.
	 */
	Near,

	/**
	 * Center horizontal alignment.
	 */
	Center,

	/**
	 * Far horizontal alignment. For LTR text layout, far alignment references the right edge; for RTL text layout, it
	 * references the left edge.
	 */
	Far
}
