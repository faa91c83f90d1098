package com.jalvovex.grid.summary;

import com.jalvovex.grid.TreeListCell;

/**
 * Base of the column summarizers: each cell of the column is handed to summarize, then calculate
 * is called once; the result is kept in value and shown as getText in the summary row.
 */
public abstract class SummarizerBase
{
	protected double value;

	/** Takes one cell of the column; subclasses fold it into value. */
	public void summarize(TreeListCell cell)
	{
	}

	public abstract void calculate();

	public double getValue()
	{
		return value;
	}

	public void setValue(double value)
	{
		this.value = value;
	}

	/** Starts value above any number, so that the first number summarized is smaller. */
	public void reset()
	{
		value = Double.MAX_VALUE;
	}

	public abstract String getText();
}
