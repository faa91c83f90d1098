/*
 * Base SWT Item for grid elements, holding the owning view, a selected flag, a selection index, a
 * vertical position and bounds. `setSelected` keeps the view's selected-elements collection in
 * step with the flag, while `setSelectedInternal` changes only the flag. `getShortText` fits a
 * string into a pixel width by trimming characters and appending an ellipsis, measuring each
 * candidate with the given GC.
 */
package com.jalvovex.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;

public class TreeListElement extends Item {

    protected TreeListView treeListView;
    private boolean selected = false;
    private int selectionIndex = 0;
    private int positionY = 0;
    protected Rectangle bounds;

    /**
     * The style argument is ignored, and SWT.NONE is always passed to Item.
     */
    public TreeListElement(TreeListView treeListView, int style) {
        super(treeListView, SWT.NONE);
        this.setTreeListView(treeListView);
    }

    /**
     * This constructor leaves the view null, so `setSelected` updates no view collection until
     * `setTreeListView` is called.
     */
    public TreeListElement(Item parent) {
        super(parent, SWT.NONE);
    }

    public TreeListElement(TreeListView treeListView) {
        super(treeListView, SWT.NONE);
        this.setTreeListView(treeListView);
    }

    public String getText() {
        return "";
    }

    /**
     * Result of `getShortText`: the text to draw and whether it was shortened.
     */
    public class ShortText {
        String text;
        boolean isCut = false;
        public ShortText(String text, boolean isCut) {
            this.text = text;
            this.isCut = isCut;
        }
        public String getText() {
            return text;
        }
        public boolean isTextCut(){
            return isCut;
        }
    }

    /**
     * Null gives null, and empty text is returned unchanged. A width narrower than the ellipsis
     * gives the ellipsis alone with the cut flag false, and text that fits is returned as is.
     * Otherwise prefixes are tried from longest down until prefix plus ellipsis is strictly
     * narrower than `width`. With 7px characters, a 21px ellipsis and width 50, four characters
     * give 28+21=49, which is accepted. Each try calls `stringExtent`, so cost grows with text
     * length.
     */
    public ShortText getShortText(GC gc, String text, int width, String elliptify) {
        if (text == null) {
            return null;
        }

        if (text.equals("")) {
            return new ShortText("", false);
        }

        int lenEliptify = gc.stringExtent(elliptify).x;

        if (width < lenEliptify) {
            return new ShortText(elliptify, false);
        }

        if (width >= gc.stringExtent(text).x) {
            return new ShortText(text, false);
        }

        String shortText = text;

        int s;
        int lenText = shortText.length();

        for (s = lenText; s >= 0; s--) {

            String prefix = shortText.substring(0, s);
            int prefixWidth = gc.stringExtent(prefix).x;

            if (prefixWidth + lenEliptify < width) {
                shortText = prefix + elliptify;
                break;
            }
        }

        // When no more than the empty prefix fits, the result is the ellipsis alone.
        if (s <= 0) {
            shortText = elliptify;
        }
        return new ShortText(shortText, true);
    }

    void setTreeListView(TreeListView treeListView) {
        this.treeListView = treeListView;
    }

    public TreeListView getTreeListView() {
        return treeListView;
    }

    void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setSelected(boolean selected) {

        // Acting only on a change keeps repeated calls from adding the element to the view's
        // collection twice.
        if (this.selected != selected) {

            this.selected = selected;

            if (getTreeListView() != null) {
                try {
                    if (selected) {
                        getTreeListView().getSelectedElements().add(this);
                    } else {
                        getTreeListView().getSelectedElements().remove(this);
                    }
                }
                catch (Exception e) {}
            }
        }
    }

    public boolean isSelected() {
        return selected;
    }

    void setSelectionIndex(int selectionIndex) {
        this.selectionIndex = selectionIndex;
    }

    public int getSelectionIndex() {
        return selectionIndex;
    }

    void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public int getPositionY() {
        return positionY;
    }

    /**
     * Changes only the flag, leaving the view's selected collection untouched, as
     * `clearAndRemoveSelection` relies on.
     */
    public void setSelectedInternal(boolean selected) {
        this.selected = selected;
    }

    /**
     * Releases the Item first, then drops the view and bounds references.
     */
    public void dispose() {
        super.dispose();
        if (treeListView != null) {
            treeListView = null;
        }
        if (bounds != null) {
            bounds = null;
        }
    }
}
