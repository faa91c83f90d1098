/*
 * Column for hyperlink cells that owns the link color and a list of click listeners. The color
 * defaults to pure blue, created on the view's display. A HyperlinkCell calls
 * fireCellClickListeners on mouse up. The column disposes a color when setLinkColor replaces it
 * with a different one, and the current color when the column itself is disposed.
 */
package com.jalvovex.grid.cells;

import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListColumnSpan;
import com.jalvovex.grid.TreeListView;
import com.jalvovex.grid.events.CellClickListener;
import com.jalvovex.grid.events.CellEvent;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Color;

/**
 * Column class used for clickable links
 *
 */
public class HyperlinkColumn extends TreeListColumn {

  private Color linkColor;
  /**
   * addCellClickListener rejects duplicates, and listeners are called in the order they were
   * added.
   */
  private ArrayList<CellClickListener> clickListeners = new ArrayList<CellClickListener>();

  public HyperlinkColumn(TreeListView treeListView) {
    super(treeListView);
    setDefaultLinkColor();
  }

  public HyperlinkColumn(TreeListColumnSpan columnSpan) {
    super(columnSpan);
    setDefaultLinkColor();
  }

  public void setDefaultLinkColor() {
    // Each call creates a new Color; setLinkColor disposes the one it replaces.
    setLinkColor(new Color(getTreeListView().getDisplay(), 0, 0, 255));
  }

  public void fireCellClickListeners(HyperlinkCell cell) {
    for (CellClickListener listener : clickListeners) {
      // A fresh CellEvent is built for each listener.
      listener.click(new CellEvent(cell));
    }
  }

  /**
   * Adds click listener
   * @param listener New click listener
   */
  public void addCellClickListener(CellClickListener listener) {
    if (!clickListeners.contains(listener)) {
      clickListeners.add(listener);
    }
  }

  /**
   * Removes click listener 
   * @param listener Click listener to remove
   */
  public void removeCellClickListener(CellClickListener listener) {
    if (clickListeners.contains(listener)) {
      clickListeners.remove(listener);
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    // Any color passed to setLinkColor is disposed here, so callers must not dispose it
    // themselves.
    linkColor.dispose();
  }

  public void setLinkColor(Color linkColor) {
    // The color it replaces is the column's to release.
    if (this.linkColor != null && this.linkColor != linkColor) {
      this.linkColor.dispose();
    }
    this.linkColor = linkColor;
  }

  public Color getLinkColor() {
    return this.linkColor;
  }
}
