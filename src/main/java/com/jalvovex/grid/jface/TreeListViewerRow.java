package com.jalvovex.grid.jface;

import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListRow;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * Adapts a TreeListRow to JFace's ViewerRow. Every per-column getter and setter goes through
 * row.getCell(columnIndex).
 */
public class TreeListViewerRow extends ViewerRow {
  private TreeListRow row;


  public TreeListViewerRow(TreeListRow row) {
    this.row = row;
    // Cells are filled on wrap, as in setItem, only when the row has none, so that later getCell
    // calls have cells to work on.
    if (row.getCells().size() == 0)
      this.row.ensureFilledCells();
  }
  void setItem(TreeListRow item) {
    row = item;
    // Cells are filled only when the row has none; a row that already has some cells is left as it
    // is.
    if (row.getCells().size() == 0)
      row.ensureFilledCells();
  }
  /**
   * Wraps the same row in a new object, so a clone stays on this row when the shared cached
   * wrapper moves.
   */
  @Override
  public Object clone() {
    return new TreeListViewerRow(row);
  }

  @Override
  public Color getBackground(int columnIndex) {
    return row.getCell(columnIndex).getBackground();
  }

  @Override
  public Rectangle getBounds() {
    return row.getBounds();
  }

  @Override
  public Rectangle getBounds(int columnIndex) {
    // A hidden column gives an empty 0,0,0,0 rectangle. Otherwise the bounds are the cell's, the
    // column's x and width on this row.
    TreeListColumn column = row.getTreeListView().getColumns().getAll().get(columnIndex);
    if (!column.isVisible()) {
      return new Rectangle(0,0,0,0);
    }
    return row.getCell(columnIndex).getBounds();
  }

  @Override
  public int getColumnCount() {
    return row.getTreeListView().getColumns().size();
  }

  @Override
  public Control getControl() {
    return row.getTreeListView();
  }

  @Override
  public Object getElement() {
    return row.getData();
  }

  @Override
  public Font getFont(int columnIndex) {
    return row.getCell(columnIndex).getFont();
  }

  @Override
  public Color getForeground(int columnIndex) {
    return row.getCell(columnIndex).getForeground();
  }

  @Override
  public Image getImage(int columnIndex) {

    return row.getCell(columnIndex).getCellImage();
  }

  @Override
  public Widget getItem() {
    return row;
  }

  /**
   * ABOVE means the previous row and BELOW the next row; sameLevel is ignored. Each result is a
   * fresh wrapper, and any other direction throws.
   */
  @Override
  public ViewerRow getNeighbor(int direction, boolean sameLevel) {
    if (direction == ABOVE) {
      TreeListRow prevRow = row.getPreviousRow();
      if (prevRow == null)
        return null;
      return new TreeListViewerRow(prevRow);
    } else if (direction == BELOW) {
      TreeListRow nextRow = row.getNextRow();
      if (nextRow == null)
        return null;
      return new TreeListViewerRow(nextRow);
    } else {
      throw new IllegalArgumentException("Illegal value of direction argument.");
    }
  }

  @Override
  public String getText(int columnIndex) {
    return row.getCell(columnIndex).getText();
  }

  @Override
  public TreePath getTreePath() {
    return null;
  }

  @Override
  public void setBackground(int columnIndex, Color color) {
    row.getCell(columnIndex).setBackground(color);
  }

  @Override
  public void setFont(int columnIndex, Font font) {
    row.getCell(columnIndex).setFont(font);
  }

  @Override
  public void setForeground(int columnIndex, Color color) {
    row.getCell(columnIndex).setForeground(color);
  }

  @Override
  public void setImage(int columnIndex, Image image) {
    row.getCell(columnIndex).setCellImage(image);
    row.getTreeListView().redraw();
  }

  @Override
  public void setText(int columnIndex, String text) {
    row.getCell(columnIndex).setValue(text);
    row.getTreeListView().redraw();
  }

}
