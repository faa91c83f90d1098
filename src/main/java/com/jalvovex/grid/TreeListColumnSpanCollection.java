package com.jalvovex.grid;

import java.util.ArrayList;

/**
 * Spans normally arrive here through the TreeListColumnSpan constructor.
 */
public class TreeListColumnSpanCollection {

    private TreeListView treeListView;
    private ArrayList<TreeListColumnSpan> columnSpans;

    public TreeListColumnSpanCollection(TreeListView treeListView) {
        this.treeListView = treeListView;
        columnSpans = new ArrayList<TreeListColumnSpan>();
    }

    /**
     * Get the TreeList this collection is associated with
     *
     * @return
     */
    public TreeListView getTreeListView() {
        return treeListView;
    }

    public ArrayList<TreeListColumnSpan> getAll() {
        return columnSpans;
    }

    /**
     * Get number of TreeListColumnSpans in collection
     *
     * @return
     */
    public int size() {
        return columnSpans.size();
    }

    /**
     * Determine whether columnspans exist
     *
     * @return
     */
    public boolean hasSpans() {
        // True when at least one span is registered.
        if (size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Add a new TreeListColumnSpan
     *
     * @param columnSpan
     */
    void add(TreeListColumnSpan columnSpan) {
        if (!columnSpans.contains(columnSpan)) {
            columnSpans.add(columnSpan);
            treeListView.redraw();
        }
    }

    /**
     * Removing a span that is not present does nothing and skips the redraw.
     */
    void remove(TreeListColumnSpan columnSpan) {
        if (columnSpans.contains(columnSpan)) {
            columnSpans.remove(columnSpan);
            treeListView.redraw();
        }
    }

}
