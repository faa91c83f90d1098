package com.jalvovex.grid;

public class TreeListFilterRow extends TreeListRow {


    public TreeListFilterRow(TreeListView treeList) {
        super(treeList, 0);
        // Uses the field treeListView, not the argument treeList.
        setDefaults(treeListView);
    }
}
