/*
 * Column whose rows each get a ProgressBarCell, which starts at 50 within its default range of 0
 * to 100.
 */
package com.jalvovex.grid.cells;

import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;

/**
 * Column for ProgressBar items
 *
 */
public class ProgressBarColumn extends TreeListColumn {

	public ProgressBarColumn(TreeListView treeListView) {
		super(treeListView);
	
	}

	@Override
	public TreeListCell createCell(TreeListRow row) {
		return new ProgressBarCell(row);
	}
}
