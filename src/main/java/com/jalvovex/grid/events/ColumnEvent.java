package com.jalvovex.grid.events;

import com.jalvovex.grid.TreeListColumn;

import java.util.EventObject;

/**
 * The Class ColumnEvent.
 */
public class ColumnEvent extends EventObject
{
	/**
	 * Instantiates a new column event.
	 *
	 * @param column
	 *            the column
	 */
	public ColumnEvent(TreeListColumn column)
	{
		super(column);
	}

	/**
	 * Gets the column.
	 *
	 * @return the column
	 */
	public TreeListColumn getColumn()
	{
		// The column is held only as the event source and recovered here by a cast.
		return (TreeListColumn) super.getSource();
	}

	private static final long serialVersionUID = -7645639092325843876L;
}
