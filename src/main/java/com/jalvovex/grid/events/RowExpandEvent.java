/*
 * Event from a view naming the expanded row, held in a public field with no getter.
 */
package com.jalvovex.grid.events;

import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;

import java.util.EventObject;

public class RowExpandEvent extends EventObject
{
    public TreeListRow row;

    public RowExpandEvent(final TreeListView treeListView, final TreeListRow row)
    {
        super(treeListView);
        this.row = row;
    }

	private static final long serialVersionUID = -6385612261847682813L;
}
