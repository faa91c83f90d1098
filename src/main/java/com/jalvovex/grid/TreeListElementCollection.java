/*
 * Ordered list of grid elements with add, remove, reverse and a bounds-checked get. `getCells`
 * casts every element to `TreeListCell`, so it requires that the list hold only cells.
 * `clearAndRemoveSelection` unflags the elements through `setSelectedInternal`, leaving any view
 * collection alone, then empties the list.
 */
package com.jalvovex.grid;

import java.util.ArrayList;
import java.util.Collections;

public class TreeListElementCollection {

    private ArrayList<TreeListElement> elements;
    private TreeListView treeListView;

    public TreeListElementCollection(TreeListView treeListView) {
        this.elements = new ArrayList<TreeListElement>();
        this.treeListView = treeListView;
    }

    /**
     * Get all TreeListElements in collection
     *
     * @return
     */
    public ArrayList<TreeListElement> getAll() {
        return elements;
    }

    /**
     * Builds a new list on each call, empty when there are no elements. Any element that is not a
     * `TreeListCell` throws `ClassCastException`.
     */
    public ArrayList<TreeListCell> getCells() {

        ArrayList<TreeListCell> result = new ArrayList<TreeListCell>();

        if ((elements == null) || (elements.size() == 0)) {
            return result;
        }
        else {
            for (TreeListElement elem: elements) {
                result.add((TreeListCell)elem);
            }
        }
        return result;
    }

    /**
     * Gets the number of elements in collection
     *
     * @return
     */
    public int size() {
        return elements.size();
    }

    /**
     * Adds a new element to collection
     *
     * @param element
     */
    public void add(TreeListElement element) {
        elements.add(element);
    }

    public void remove(TreeListElement element) {
        elements.remove(element);
    }

    /**
     * Reverses the collection
     */
    public void reverse() {
        Collections.reverse(elements);
    }

    /**
     * Gets a TreeListElement from collection
     *
     * @param index
     * @return
     */
    public TreeListElement get(int index) {
        // Out-of-range positions such as -1 or `size()` return null instead of throwing.
        if ((elements != null) && (index >= 0) && (index < elements.size())) {
            return elements.get(index);
        }
        return null;
    }

    /**
     * Only the selected flag is reset before clearing; the view's selected-elements collection is
     * not changed here.
     */
    public void clearAndRemoveSelection() {
        for (TreeListElement element: elements) {
            element.setSelectedInternal(false);
        }
        elements.clear();
    }

}
