package com.jalvovex.grid;

import java.util.ArrayList;

public class TreeListCellCollection 
{
	private ArrayList<TreeListCell> cells;	
	private TreeListRow parentRow;
	
	public TreeListCellCollection(TreeListRow parentRow)
	{
		this.parentRow = parentRow;
		cells = new ArrayList<TreeListCell>();
	}
	
	/**
	 * Sets the cell's parent row as it is added.
	 */
	void add(TreeListCell cell)
	{
		cells.add(cell);
		cell.setParentRow(parentRow);
	}	
	
	public TreeListCell get(int index)
	{
		if (cells == null || cells.size() == 0)
		{
			return null;
		}
		// Out-of-range indexes return null instead of throwing.
		if (index < 0 || index > cells.size() - 1)
		{
			return null;
		}
		return cells.get(index);
	}
	
	public int size()
	{
		if (cells == null)
		{
			return 0;
		}
		return cells.size();
	}
	
	public ArrayList<TreeListCell> getAll()
	{
		return cells;
	}
	
	public void dispose()
	{
		if (cells != null)
		{
			for(TreeListCell cell : cells)
			{
				cell.setParentColumn(null);
			}
			cells.clear();
		}
		// After dispose, size is 0 and both get and getAll return null.
		cells = null;
	}
}
