/*
 * Binds a TreeListColumn to a tree viewer as a JFace column. It either wraps a given column or
 * builds a new one on the viewer's TreeListView.
 */
package com.jalvovex.grid.jface;

import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListView;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.widgets.Widget;

public class TreeListViewerColumn extends ViewerColumn {
  private TreeListColumn column;

  /**
   * Instances built through this constructor leave column unset, so getColumn returns null for
   * them.
   */
  protected TreeListViewerColumn(ColumnViewer viewer, Widget columnOwner) {
    super(viewer, columnOwner);
  }

  /**
   * The new column is created inside this(...), so it is the owner JFace keeps the label
   * provider on.
   */
  public TreeListViewerColumn(TreeListViewer viewer) {
    this(viewer, createColumn((TreeListView)viewer.getControl()));
  }

  /**
   * Static, so it can run inside the this(...) call before the instance exists.
   */
  private static TreeListColumn createColumn(TreeListView treeListView) {
    return new TreeListColumn(treeListView);
  }

  public TreeListViewerColumn(TreeListViewer viewer, TreeListColumn column) {
    super(viewer, column);
    this.column = column;
  }

  public TreeListColumn getColumn() {
    return column;
  }

}
