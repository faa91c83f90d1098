package com.jalvovex.grid.jface;

import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListView;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.widgets.Widget;

public class TreeListViewerColumn extends ViewerColumn {
  private TreeListColumn column;

  /**
   * Lets a subclass pass its own owner widget.
   */
  protected TreeListViewerColumn(ColumnViewer viewer, Widget columnOwner) {
    super(viewer, columnOwner);
  }

  /**
   * The viewer's control is passed as owner because this(...) must come first, before the new
   * column exists.
   */
  public TreeListViewerColumn(TreeListViewer viewer) {
    this(viewer, viewer.getControl());
    column = createColumn((TreeListView)viewer.getControl());
  }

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
