/*
 * Keeps a tree list's columns in insertion order, plus an array of the same columns ordered by
 * visible index. `add` sets the owning view and a default visible index, then `updateColumnCache`
 * renumbers each column's index and rebuilds the sorted array. Lookups for the first column, the
 * last visible column and the column under an x coordinate read the sorted array. Width totals and
 * hover resets walk the insertion-ordered list instead. After `dispose` both structures are null,
 * so only the null-checked lookups may still be called.
 */
package com.jalvovex.grid;

import java.util.ArrayList;
import java.util.Arrays;

public class TreeListColumnCollection {

    private TreeListView treeListView;
    private ArrayList<TreeListColumn> columns;
    /**
     * Holds the same columns as the list, ordered by visible index. It starts empty and is
     * replaced by a new array on each cache update, never changed in place.
     */
    private TreeListColumn[] sortedColumns;

    public TreeListColumnCollection(TreeListView treeListView) {
        this.treeListView = treeListView;
        columns = new ArrayList<TreeListColumn>();
        sortedColumns = new TreeListColumn[0];
    }

    /**
     * Get the TreeList this collection is associated with
     *
     * @return
     */
    public TreeListView getTreeListView() {
        return treeListView;
    }

    /**
     * Gets all columns from collection
     *
     * @return
     */
    public ArrayList<TreeListColumn> getAll() {
        return columns;
    }

    /**
     * Gets the columns sorted by VisibleIndex
     *
     * @return
     */
    public TreeListColumn[] getSortedColumns() {
        return sortedColumns;
    }

    /**
     * Clears the hover flag on every column before setting it on the given one, so at most one
     * column is hovered. Passing null just clears them all.
     */
    void setHoverColumn(TreeListColumn hoverColumn) {

        for (TreeListColumn column: getAll()) {
            column.setHovered(false);
        }

        if (hoverColumn != null) {
            hoverColumn.setHovered(true);
        }
        treeListView.redraw();
    }

    /**
     * Counts the sorted cache, which equals `size()` because `add` rebuilds the cache each time.
     */
    public int getColumnCount() {
        return sortedColumns.length;
    }

    /**
     * Sums only visible widths, in list order. For example, widths 100 (visible), 50 (hidden) and
     * 80 (visible) give 180.
     */
    public int getVisibleColumnsWidth() {
        int result = 0;
        for (TreeListColumn column : columns) {
            if (column.isVisible()) {
                result += column.getWidth();
            }
        }
        return result;
    }

    /**
     * Needs at least one column. The result is the lowest visible index, which need not be a
     * visible column.
     */
    public TreeListColumn getFirstColumn() {
        return sortedColumns[0];
    }

    public void dispose() {
        for (TreeListColumn column: columns) {
            column.dispose();
        }
        columns.clear();
        columns = null;
        sortedColumns = null;
    }

    /**
     * Scans the sorted cache from the end, so it returns the visible column with the highest
     * visible index. It returns null when there are no columns or none is visible.
     */
    public TreeListColumn getLastVisibleColumn() {
        if ((sortedColumns == null) || (sortedColumns.length == 0)) {
            return null;
        }
        else {
            int colCount = getSortedColumns().length;
            for (int i = colCount - 1; i >= 0; i--) {
                TreeListColumn column = sortedColumns[i];
                if (column.isVisible()) {
                    return column;
                }
            }
            return null;
        }
    }

    /**
     * Hit test in visible-index order; columns without bounds, hidden columns and grouped columns
     * are skipped. Both edges count as inside, so a shared border goes to the first match. With
     * bounds x=0,w=100 and x=100,w=50, x=100 returns the first column.
     */
    public TreeListColumn getColumnByXCoord(int x) {

        if (getSortedColumns() == null) {
            return null;
        }

        for (TreeListColumn column: getSortedColumns()) {
            if ((column.getBounds() != null) && (column.isVisible()) && (!column.isGrouped())) {
                if ((x >= column.getBounds().x) && (x <= column.getBounds().x + column.getBounds().width)) {
                    return column;
                }
            }
        }
        return null;
    }

    /**
     * Matches on `getIndex`, which `updateColumnCache` sets to the list position, rather than on
     * identity. Returns -1 when absent.
     */
    private int getColumnSortedIndex(TreeListColumn column) {
        for (int i = 0; i < sortedColumns.length; i++) {
            if (column.getIndex() == sortedColumns[i].getIndex()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Add a new TreeListColumn to collection.
     *
     * @param column
     *
     * @return index in collection
     */
    int add(TreeListColumn column) {
        column.setTreeListView(treeListView);
        columns.add(column);
        int size = columns.size();

        // A visible index of 0 is treated as unset and becomes the column's list position. For
        // example, the third column added gets 2, while a first column keeps 0.
        if (column.getVisibleIndex() == 0) {
            column.setVisibleIndex(size - 1);
        }

        updateColumnCache();
        column.createFilterRowCell(treeListView.getFilterRow());
        // Returns the new count, one more than the column's list position.
        return size;
    }

    /**
     * Copies the list into a fresh array and sorts it with `Arrays.sort`, which is stable for
     * objects, so columns with equal visible indexes keep insertion order. The redraw is skipped
     * when there is no view.
     */
    void updateColumnCache() {
        TreeListColumn[] arColumns = columns.toArray(new TreeListColumn[columns.size()]);

        sortedColumns = new TreeListColumn[columns.size()];
        for (int i = 0; i < arColumns.length; i++) {
            // Every rebuild reassigns each column's index to its current list position.
            arColumns[i].setIndex(i);
            sortedColumns[i] = arColumns[i];
        }

        Arrays.sort(sortedColumns, new ColumnVisibleIndexComparator());

        if (treeListView != null) {
            treeListView.redraw();
        }
    }

    /**
     * Get number of columns in collection
     *
     * @return
     */
    public int size() {
        return columns.size();
    }
}
