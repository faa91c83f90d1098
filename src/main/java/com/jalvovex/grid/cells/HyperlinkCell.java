/*
 * Cell that shows its value as underlined text in the column's link color and keeps a separate url
 * string. On mouse up it runs the base handling first and then asks its HyperlinkColumn to notify
 * click listeners. Each mouse move over the cell sets the hand cursor. It draws no image. Text
 * painting happens only when the cell has a parent column; it shortens the text to the space right
 * of the text position before drawing it.
 */
package com.jalvovex.grid.cells;

import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListElement;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.enums.Align;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Cell derived from TreeListCell drawing hyperlink
 *
 */
public class HyperlinkCell extends TreeListCell {

  /**
   * Hyperlink url
   */
  private String url;

  public HyperlinkCell(TreeListRow parent) {
    // Both the name and the url default to empty strings.
    this(parent, "", "");
  }

  public HyperlinkCell(TreeListRow parent, String name, String url) {
    super(parent);
    // The name becomes the cell value, while the url is kept only in the field.
    setValue(name);
    setUrl(url);
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrl() {
    return this.url;
  }

  @Override
  public void onMouseUp(MouseEvent e) {
    super.onMouseUp(e);

    HyperlinkColumn column = (HyperlinkColumn) getParentColumn();
    if (column != null) {
      column.fireCellClickListeners(this);
    }

  }

  @Override
  public void onMouseMove(MouseEvent e) {
    super.onMouseMove(e);
    getTreeListView().setCursor(getTreeListView().getDisplay().getSystemCursor(SWT.CURSOR_HAND));
  }

  @Override
  public void paintCellImage(GC gc, Rectangle bounds) {
    // NOP, Hyperlink does not draw any image
  }

  @Override
  public void paintCellText(GC gc, TreeListRow row, Rectangle bounds, String elliptify, Align align, Point textExtent) {
    HyperlinkColumn column = (HyperlinkColumn) getParentColumn();
    if (column != null) {
      TreeListElement.ShortText st = new TreeListElement.ShortText(getText(), false);

      // The available width is the cell width minus how far the text starts from the cell's left
      // edge, e.g. bounds.x 10, width 100 and text x 18 leave 92 pixels.
      st = getShortText(gc, st.getText(), bounds.width - (getTextPosition().x - bounds.x), elliptify);
      isTextCut = st.isTextCut();

      Point shortTextExtend = gc.stringExtent(st.getText());
      gc.setForeground(column.getLinkColor());
      gc.setFont(getTreeListView().getFont());
      // The underline runs along the bottom of the shortened text's measured extent, as wide as
      // that text.
      gc.drawLine(getTextPosition().x, getTextPosition().y + shortTextExtend.y, getTextPosition().x + shortTextExtend.x, getTextPosition().y + shortTextExtend.y);
 
      // The true flag draws the text transparently, so the background painted earlier stays
      // visible.
      gc.drawText(st.getText(), getTextPosition().x, getTextPosition().y, true);
    }
  }
}
