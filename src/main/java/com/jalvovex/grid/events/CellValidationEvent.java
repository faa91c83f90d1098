package com.jalvovex.grid.events;

import com.jalvovex.grid.TreeListCell;

/**
 * The Class CellValidationEvent.
 */
public class CellValidationEvent extends CellEvent
{

	/**
	 * Instantiates a new cell validation event.
	 *
	 * @param cell
	 *            the cell
	 */
	public CellValidationEvent(TreeListCell cell)
	{
		// Starts valid with empty error text; listeners may change the public fields.
		super(cell);
	}

	/** The is valid. */
	public boolean isValid = true;

	/** The error text. */
	public String errorText = "";

	private static final long serialVersionUID = -13453453457567L;
}
