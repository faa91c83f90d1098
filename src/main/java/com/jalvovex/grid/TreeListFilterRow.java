/*
 * A row created with `SWT.NONE` that then applies `setDefaults` with its inherited view field.
 */
package com.jalvovex.grid;

import org.eclipse.swt.SWT;

public class TreeListFilterRow extends TreeListRow {


    public TreeListFilterRow(TreeListView treeList) {
        super(treeList, SWT.NONE);
        setDefaults(treeListView);
    }
}
