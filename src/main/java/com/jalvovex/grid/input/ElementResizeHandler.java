/*
 * Holds the column or row currently being resized and turns pointer coordinates into its new size.
 * Callers set a target, feed positions to the matching check method, and call clear when done.
 * Both targets can be set at once; each check method acts only on its own target.
 */
package com.jalvovex.grid.input;

import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;

public class ElementResizeHandler extends InputHandlerBase
{
    private TreeListColumn currentResizeColumn;
    private TreeListRow currentResizeRow;

    public ElementResizeHandler(final TreeListView treeListView)
    {
        super(treeListView);
    }

    public void clear()
    {
        setCurrentResizeColumn(null);
        setCurrentResizeRow(null);
    }

    public void setCurrentResizeRow(final TreeListRow currentResizeRow)
    {
        this.currentResizeRow = currentResizeRow;
    }

    public boolean isResizeElementSet()
    {
        if (currentResizeColumn == null && currentResizeRow == null)
        {
            return false;
        }

        return true;
    }

    public void setCurrentResizeColumn(final TreeListColumn currentResizeColumn)
    {
        this.currentResizeColumn = currentResizeColumn;
    }

    public TreeListColumn getCurrentResizeColumn()
    {
        return currentResizeColumn;
    }

    public TreeListRow getCurrentResizeRow()
    {
        return currentResizeRow;
    }

    /**
     * Width is the distance from the column's left edge to x. With the edge at 100 and x at 160,
     * the width becomes 60, or the minimum width if larger. Positions at or left of the edge are
     * ignored.
     */
    public void checkForNextColumnWidth(final int x)
    {
        if (currentResizeColumn != null)
        {
            final int newWidth = x - currentResizeColumn.getBounds().x;

            if (newWidth <= 0)
            {
                return;
            }

            // The width never goes below the column's minimum width.
            currentResizeColumn.setWidth(Math.max(newWidth, currentResizeColumn.getMinWidth()));
        }
    }

    /**
     * Unlike columns, no minimum applies: any positive distance below the row's top edge becomes
     * its height.
     */
    public void checkForNextRowHeight(final int y)
    {
        if (currentResizeRow != null)
        {
            final int newHeight = y - currentResizeRow.getBounds().y;

            if (newHeight <= 0)
            {
                return;
            }

            currentResizeRow.setHeight(newHeight);
        }
    }
}
