package com.jalvovex.grid;

import com.jalvovex.grid.enums.TreeListElementType;

/**
 * Setters are package-private, so only the grid package fills this in and callers only read it;
 * indexes never set read as 0.
 */
public class HitTestData 
{
	private TreeListElement element;
	private TreeListElementType elementType;
	private int rowIndex;
	private int colIndex;

	void setElement(TreeListElement element)
	{
		this.element = element;
	}
	
	public TreeListElement getElement()
	{
		return element;
	}
	
	void setElementType(TreeListElementType elementType)
	{
		this.elementType = elementType;
	}
	
	public TreeListElementType getElementType()
	{
		return elementType;
	}
	
	void setRowIndex(int rowIndex)
	{
		this.rowIndex = rowIndex;
	}
	
	public int getRowIndex()
	{
		return rowIndex;
	}

	void setColIndex(int colIndex)
	{
		this.colIndex = colIndex;
	}
	
	public int getColIndex()
	{
		return colIndex;
	}
	
	
}
