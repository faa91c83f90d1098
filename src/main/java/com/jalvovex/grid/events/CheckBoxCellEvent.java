/*
 * Cell event for a checkbox cell, exposing that cell's current check state.
 */
package com.jalvovex.grid.events;

import com.jalvovex.common.widgets.EnCheckBoxState;
import com.jalvovex.grid.cells.CheckBoxCell;

public class CheckBoxCellEvent extends CellEvent
{
	public CheckBoxCellEvent(final CheckBoxCell cell)
	{
		super(cell);
	}

	/**
	 * The cast cannot fail, because the constructor only accepts a CheckBoxCell.
	 */
	public EnCheckBoxState getState()
	{
		return ((CheckBoxCell) getCell()).getState();
	}

	private static final long serialVersionUID = -7898211959144621918L;
}
