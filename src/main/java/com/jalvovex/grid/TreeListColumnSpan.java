/*
 * Groups several columns under one caption, and its constructor registers the span with its view.
 * Membership is kept in step with each column's back reference: `addColumn` and `insertColumn` set
 * the column's span, and `removeColumn` clears it. `addColumn` and `removeColumn` redraw only when
 * the list actually changes.
 */
package com.jalvovex.grid;

import java.util.ArrayList;

public class TreeListColumnSpan extends TreeListElement {

    private ArrayList<TreeListColumn> columns;
    private String text;

    public TreeListColumnSpan(String text, TreeListView treeListView) {
        super(treeListView);
        this.text = text;
        this.columns = new ArrayList<TreeListColumn>();
        this.treeListView.addColumnSpan(this);
    }

    /**
     * Get all columns of this span
     *
     * @return
     */
    public ArrayList<TreeListColumn> getAll() {
        return columns;
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getText() {
        return text;
    }

    public void addColumn(TreeListColumn column) {
        // Adding a column that is already a member does nothing and causes no redraw.
        if (!columns.contains(column)) {
            columns.add(column);
            column.setColumnSpan(this);
            treeListView.redraw();
        }
    }

    public void insertColumn(TreeListColumn columnToInsert, TreeListColumn refColumn, boolean insertBefore) {
        // Inserting after moves one past the reference. With the reference at position 1,
        // `insertBefore=false` places the new column at 2.
        int index = findColumnIndex(refColumn);
        if (!insertBefore) {
            index++;
        }
        // Unlike `addColumn`, this path neither checks for an existing entry nor redraws.
        columns.add(index, columnToInsert);
        columnToInsert.setColumnSpan(this);
    }

    /**
     * Compares by identity and returns the list size when `refColumn` is not found.
     */
    private int findColumnIndex(TreeListColumn refColumn) {
        int i = 0;
        for (TreeListColumn column: columns) {
            if (column == refColumn) {
                break;
            }
            i++;
        }
        return i;
    }

    public void removeColumn(TreeListColumn column) {
        if (columns.contains(column)) {
            columns.remove(column);
            column.setColumnSpan(null);
            treeListView.redraw();
        }
    }

}
