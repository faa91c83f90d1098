package com.jalvovex.grid;

import org.eclipse.swt.graphics.Rectangle;

public class SelectionRangeData 
{
	private Rectangle selectionRange;	
	private Rectangle dragCopyBounds;
	
	/**
	 * Both rectangles start zero-sized rather than null. Setters keep the given instance, so later
	 * changes to it show through.
	 */
	public SelectionRangeData()
	{
		selectionRange = new Rectangle(0,0,0,0);
		dragCopyBounds = new Rectangle(0,0,0,0);
	}
	
	public void setSelectionRange(Rectangle selectionRange)
	{
		this.selectionRange = selectionRange;
	}
	
	public Rectangle getSelectionRange()
	{
		return this.selectionRange;
	}
	
	public void setDragCopyBounds(Rectangle dragCopyBounds)
	{
		this.dragCopyBounds = dragCopyBounds;
	}
	
	public Rectangle getDragCopyBounds()
	{
		return dragCopyBounds;
	}
	
}
