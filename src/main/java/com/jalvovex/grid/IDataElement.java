package com.jalvovex.grid;

/**
 * Implemented by elements that belong to a row, such as cells.
 */
public interface IDataElement 
{
	public TreeListRow getRow();
}
