// Stand-in for the maker's shared widgets library, which can't be had here: the check-box states
// that the grid's check-box cells and renderers use.
package com.jalvovex.common.widgets;

public enum EnCheckBoxState
{
	Checked,
	Unchecked,
	Intermediate
}
