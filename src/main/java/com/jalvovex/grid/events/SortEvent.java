/*
 * Event from a view naming the column to sort by in a public field, with no getter.
 */
package com.jalvovex.grid.events;

import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListView;

import java.util.EventObject;

public class SortEvent extends EventObject
{
    public TreeListColumn column;

    public SortEvent(final TreeListView treeListView, final TreeListColumn column)
    {
        super(treeListView);
        this.column = column;
    }

	private static final long serialVersionUID = -3653926896812799211L;
}
