package com.jalvovex.grid.events;

import com.jalvovex.grid.TreeListCell;

import java.util.EventObject;

/**
 * The Class CellEvent.
 */
public class CellEvent extends EventObject
{
	private TreeListCell cell;

	/**
	 * Instantiates a new CellEvent.
	 *
	 * @param cell
	 *            the cell
	 */
	public CellEvent(TreeListCell cell)
	{
		// The cell is both the event source and a typed field, so getCell needs no cast.
		super(cell);
		this.cell = cell;
	}

	/**
	 * Gets the cell.
	 *
	 * @return the cell
	 */
	public TreeListCell getCell()
	{
		return cell;
	}

	private static final long serialVersionUID = -4446305064400009137L;
}
