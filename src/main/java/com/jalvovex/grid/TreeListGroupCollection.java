/*
 * Holds sibling groups under one parent group, or the top level, keyed by their value. `add`
 * returns the stored group for a repeated value and increments its count instead of storing a
 * duplicate. The list keeps first-seen order until `applySort` orders it with the comparator.
 * `dispose` releases all references and empties the list and map.
 */
package com.jalvovex.grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TreeListGroupCollection {

    private TreeListView treeListView;
    private ArrayList<TreeListGroup> groups;
    /**
     * Maps each value to its single group. `HashMap` accepts a null key, so all null-valued groups
     * fold into one.
     */
    private HashMap<Object,TreeListGroup> groupKeys;
    private GroupComparator comparator;
    private TreeListGroup parentGroup;

    public TreeListGroupCollection(TreeListView treeListView) {
        this.groups = new ArrayList<TreeListGroup>();
        this.groupKeys = new HashMap<Object,TreeListGroup>();
        // The comparator gets the view from the parameter, since the field is not assigned yet at
        // this point.
        setComparator(new GroupComparator(treeListView));
        this.treeListView = treeListView;
    }

    public TreeListGroupCollection(TreeListGroup parentGroup, TreeListView treeListView) {
        this(treeListView);
        this.parentGroup = parentGroup;
        // Gives the parent group this collection's view.
        this.parentGroup.setTreeListView(this.treeListView);
    }

    /**
     * Get the TreeList this collection is associated with
     *
     * @return
     */
    public TreeListView getTreeListView() {
        return treeListView;
    }

    void setTreeListView(TreeListView treeListView) {
        this.treeListView = treeListView;
    }

    public TreeListGroup getParentGroup() {
        return parentGroup;
    }

    void setParentGroup(TreeListGroup parentGroup) {
        this.parentGroup = parentGroup;
    }

    /**
     * Get number of TreeListGroups in collection
     *
     * @return
     */
    public int size() {
        return getAll().size();
    }

    /**
     * Get all groups of collection
     *
     * @return
     */
    public ArrayList<TreeListGroup> getAll() {
        return groups;
    }

    /**
     * Add a new TreeListGroup to collection
     *
     * @param group
     */
    public TreeListGroup add(TreeListGroup group) {

        if (groupKeys.containsKey(group.getValue())) {
            group = groupKeys.get(group.getValue());
            group.incCount();
        }
        else {
            groupKeys.put(group.getValue(), group);
            groups.add(group);
            group.setTreeListView(treeListView);
            group.setCount(1);
            group.setParentGroup(getParentGroup());
        }
        return group;
    }

    /**
     * Reorders only the list; value lookups in the map are unaffected.
     */
    public void applySort() {
        if (groups != null) {
            Collections.sort(groups, getComparator());
        }
    }

    public void setComparator(GroupComparator comparator) {
        this.comparator = comparator;
    }

    public GroupComparator getComparator() {
        return comparator;
    }

    public void dispose() {
        treeListView = null;
        parentGroup = null;
        if (groups != null) {
            groups.clear();
            groups = null;
        }
        if (groupKeys != null) {
            groupKeys.clear();
            groupKeys = null;
        }
    }

}
