/*
 * Node of the grouping tree: one distinct value of a grouping column, with a count, a nesting
 * level, a parent group, child groups and the rows under it. Rows and children are created lazily
 * on first access. A group starts expanded, and `setExpanded` redraws only on a real change.
 * `dispose` also disposes the rows, the column and the parent group, so disposing a group disposes
 * its ancestor chain.
 */
package com.jalvovex.grid;

import org.eclipse.swt.graphics.Rectangle;

public class TreeListGroup extends TreeListElement {

    /**
     * Shadows the inherited view field. The constructor fills both: the inherited one through
     * `super` and this one directly.
     */
    private TreeListView treeListView;
    private TreeListRowCollection rows;
    private TreeListColumn column = null;
    private TreeListGroup parentGroup = null;
    private int count = 0;
    private int level = 0;
    private boolean expanded = false;
    private Object value;
    private TreeListGroupCollection children;
    private Rectangle expansionBounds;

    public TreeListGroup(TreeListView treeListView) {
        super(treeListView);
        this.treeListView = treeListView;
        // Overrides the field's initial false, so new groups show their contents.
        expanded = true;
    }

    public void setExpanded(boolean expanded) {
        if (this.expanded != expanded) {
            this.expanded = expanded;
            treeListView.redraw();
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    void setParentGroup(TreeListGroup parentGroup) {
        this.parentGroup = parentGroup;
    }

    public TreeListGroup getParentGroup() {
        return parentGroup;
    }

    /**
     * Set all rows within the group
     *
     * @param rows
     */
    void setRows(TreeListRowCollection rows) {
        this.rows = rows;
    }

    /**
     * Adds the row to the view's row collection and to this group's, so it appears in both.
     */
    public void addRow(TreeListRow row) {
        this.getTreeListView().getRows().add(row);
        this.getRows().add(row);
    }

    /**
     * Get all rows within the group
     *
     * @return
     */
    public TreeListRowCollection getRows() {
        if (this.rows == null) {
            this.rows = new TreeListRowCollection(treeListView);
        }
        return this.rows;
    }

    void setColumn(TreeListColumn column) {
        this.column = column;
    }

    public TreeListColumn getColumn() {
        return column;
    }

    void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    /**
     * Called when `TreeListGroupCollection.add` meets a value it already holds.
     */
    void incCount() {
        count++;
    }

    void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /**
     * A null value is shown as empty text.
     */
    public String getText() {
        return getValue() == null ? "" : getValue().toString();
    }

    void setChildren(TreeListGroupCollection children) {
        this.children = children;
    }

    public TreeListGroupCollection getChildren() {
        if (this.children == null) {
            this.children = new TreeListGroupCollection(this, treeListView);
        }
        return this.children;
    }

    void setExpansionBounds(Rectangle expansionBounds) {
        this.expansionBounds = expansionBounds;
    }

    public Rectangle getExpansionBounds() {
        return expansionBounds;
    }

    /**
     * Disposing the parent recursively disposes every ancestor and each one's column.
     */
    public void dispose() {
        super.dispose();

        if (treeListView != null) {
            treeListView = null;
        }
        if (rows != null) {
            rows.dispose();
            rows = null;
        }
        if (column != null) {
            column.dispose();
            column = null;
        }
        if (parentGroup != null) {
            parentGroup.dispose();
            parentGroup = null;
        }
    }

}
