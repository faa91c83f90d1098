package com.jalvovex.grid.render;

import com.jalvovex.common.widgets.EnCheckBoxState;
import com.jalvovex.grid.SelectionRangeData;
import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListColumnSpan;
import com.jalvovex.grid.TreeListElement;
import com.jalvovex.grid.TreeListGroup;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;
import com.jalvovex.grid.cells.CheckBoxCell;
import com.jalvovex.grid.enums.Align;
import com.jalvovex.grid.summary.SummarizerBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;

public abstract class TreeListRendererBase {

	protected TreeListView treeListView;

	/**
	 * Called by TreeListView to store a reference to itself.
	 */
	public void initialize(TreeListView treeListView) {
		this.treeListView = treeListView;
	}

	/**
	 * Called when the TreeListView is disposed.
	 */
	public void dispose() {

	}

	/**
	 * Checks if an editor got opened for a cell.
	 */
	boolean isEditorOpenedForCell(TreeListCell cell) {
		// Returns false before initialize has been called.
		if (this.treeListView == null) {
			return false;
		}
		if (!this.treeListView.isInEditMode()) {
			return false;
		}
		// This compares identity, so only the exact active cell counts.
		if (this.treeListView.getActiveElement() == cell) {
			return true;
		}

		return false;
	}

	/**
	 * Paints the background of the column header separator of the span.
	 */
	public void paintSpanBackground(GC gc, TreeListColumnSpan span, Rectangle bounds) {
	}

	/**
	 * Paints a span.
	 */
	public void paintSpan(GC gc, TreeListColumnSpan span, Rectangle bounds) {
		this.paintColumnHeaderText(gc, span, bounds);
	}

	/**
	 * Paints the background of the column header.
	 */
	public void paintColumnHeaderBackground(GC gc, TreeListColumn column, Rectangle bounds) {
	}

	/**
	 * Paints the column header.
	 */
	public void paintColumnHeader(GC gc, TreeListColumn column, Rectangle bounds) {
		this.paintColumnHeaderText(gc, column, bounds);
	}

	/**
	 * Can be used to paint the text in a column header...
	 * 
	 * @param column
	 *            The column or span for which the text should be painted.
	 */
	protected void paintColumnHeaderText(GC gc, TreeListElement column, Rectangle bounds) {
		Display display = this.treeListView.getDisplay();
		String text = column.getText();
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		
		if (!this.verticalColumnText) {
			
			// Header text has 6 px of left padding.
			int textPosX = bounds.x + 6;
			int textPosY;
			
			Image columnImg = column.getImage();
			int offSetImgX = 0;
			
			Point textExtend = gc.stringExtent(text);
			if (columnImg != null) {
			
				offSetImgX		= 4;
				
				// The image is drawn only while its left edge, plus the 4 px gap, still leaves
				// room for its width; for example, with x=0, width=30 and a 16 px image, it is
				// drawn while 6 < 18. The text is shifted past it either way.
				if (textPosX < bounds.x + bounds.width - columnImg.getBounds().width + offSetImgX) {
					
					// The image is centred vertically in the header.
					int posImgY	= bounds.y + (bounds.height / 2);
					posImgY			= posImgY - (columnImg.getBounds().height / 2);
			
					gc.drawImage(columnImg, textPosX, posImgY);
					
				}
				
				// Text starts after the image and a 4 px gap, so header alignment is ignored for
				// columns and spans that have an image.
				textPosX += (columnImg.getBounds().width + offSetImgX);

			
			} else if (column instanceof TreeListColumn) {
				
				TreeListColumn col = (TreeListColumn) column;
				
				if (col.getHeaderAlign() == Align.Center) {
					// For example, bounds.x=10, width=100 and a 30 px text give 10+50-15=45.
					textPosX = bounds.width / 2 - textExtend.x / 2 + bounds.x;
				} else if (col.getHeaderAlign() == Align.Far) {
					// Right-aligned text keeps a 5 px margin from the right edge.
					textPosX = bounds.width + bounds.x - textExtend.x - 5;
				}
				
			}
			
			textPosY = bounds.height / 2 - textExtend.y / 2 + bounds.y;
			TreeListElement.ShortText shortText = column.getShortText(gc, text, bounds.width - 5, "");
			
			// Text is skipped when its start, plus the image gap and 4 px, reaches the right edge.
			if (textPosX + offSetImgX + 4 < bounds.x + bounds.width) {
				gc.drawText(shortText.getText(), textPosX, textPosY, true);
			}

		} else {
			// The rotated text is centred horizontally. With x=100, width=40 and a 14 px text
			// height, extent = -7+100+20 = 113.
			int extent = -gc.stringExtent(text).y / 2;
			extent = extent + bounds.x + bounds.width / 2;

			Transform transform = new Transform(gc.getDevice());
			// The origin sits 15 px above the bottom edge, and rotating by -90 makes the text read
			// from bottom to top.
			transform.translate(extent, bounds.y + bounds.height - 15);
			transform.rotate(-90);

			gc.setTransform(transform);
			gc.drawText(text, 0, 0);
			// The transform is undone and the GC reset before disposal, because Transform holds an
			// OS resource and must not stay in use by the GC.
			transform.rotate(90);
			transform.translate(-extent, -bounds.y - bounds.height + 15);

			gc.setTransform(transform);
			gc.setTransform(null);
			transform.dispose();
		}
	}

	/**
	 * Paints the row header.
	 */
	public void paintRowHeader(GC gc, TreeListRow row, Rectangle bounds) {
	}

	/**
	 * Paints the background of row header.
	 */
	public void paintRowHeaderBackGround(GC gc, Rectangle bounds) {
	}

	/**
	 * Paints the column resize line, which is shown when resize a column.
	 */
	public void paintColumnResizeIndicator(GC gc, int positionX, int positionTop, int positionBottom) {
		Display display = this.treeListView.getDisplay();
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		gc.drawLine(positionX, positionTop, positionX, positionBottom);
	}

	/**
	 * Paints the empty column header, from which columns can be dragged to the group
	 * header.
	 */
	public void paintEmptyColumnHeader(GC gc, Rectangle bounds) {
	}

	/**
	 * Paints the expand/collapse indicator.
	 * 
	 * @param gc
	 *            The GC object used to paint.
	 * @param expansionBounds
	 *            The bounds of the expansion indicator.
	 * @param bounds
	 *            The cell's bounds.
	 * @param expanded
	 *            Whether the master row is expanded.
	 * @param hasChildren
	 *            Whether the row has child rows.
	 */
	public void paintExpansionIndicator(GC gc, Rectangle expansionBounds, Rectangle bounds, boolean expanded,
			boolean hasChildren) {
	}

	/**
	 * Paints the sort column indicator.
	 */
	public void paintColumnSortIndicator(GC gc, TreeListColumn column, Rectangle bounds) {
	}

	/**
	 * Paint the moving column.
	 */
	public void paintMovingColumn(GC gc, TreeListColumn currentDragColumn, Rectangle bounds) {
	}

	/**
	 * Paints the column move indicator, shown to illustrate where the dragged column
	 * will be moved.
	 */
	public void paintColumnMoveInidcator(GC gc, boolean columnMoveBefore, TreeListColumn columnMovingTo) {
	}

	/**
	 * Draws the group header in the group by area.
	 */
	public void paintGroupBox(GC gc, Rectangle groupBoxBounds, Font font, String groupboxText, boolean groupsAvailable) {

	}

	/**
	 * Render row background. A different background for selected cells and rows and
	 * enabled and disabled rows.
	 */
	public void paintRowBackground(GC gc, TreeListRow treeListRow, Rectangle bounds, boolean isAlternate,
			boolean isSelected) {

	}

	/**
	 * Paints the scrollbar gap.
	 */
	public void paintScrollBarsGap(GC gc, Rectangle bounds) {

	}

	/**
	 * Paints the group expansion indicator.
	 */
	public void paintGroupExpansionIndicator(GC gc, TreeListGroup group, Rectangle groupExpBounds, boolean expanded) {

	}

	/**
	 * Returns the text shown for a group: its value followed by the count in
	 * parentheses.
	 */
	protected String getGroupText(TreeListGroup group) {
		// For example, value "Open" and count 3 give "Open (3)". A null value gives just "(3)".
		String result = "";

		if (group.getValue() != null) {
			result = group.getValue().toString() + " ";
		}

		result += "(" + group.getCount() + ")";
		return result;
	}

	/**
	 * Paints a group.
	 */
	public void paintGroup(GC gc, TreeListGroup group, Rectangle bounds) {

	}

	/**
	 * Paints the string text of the cell.
	 * 
	 * @param gc
	 *            The GC object used to paint.
	 * @param text
	 *            The text, which will be rendered.
	 * @param cell
	 *            The current cell.
	 * @param textPosition
	 *            The position where the text is written.
	 * @param wordWrap
	 *            Signals whether wordwrapping needs to be used.
	 */
	public void paintCellText(GC gc, String text, TreeListRow row, TreeListCell cell, Point textPosition,
			boolean wordWrap) {
		// Only the foreground and font are set here; nothing is drawn. A cell without its own font
		// falls back to the view's font.
		gc.setForeground(cell.getForeground());

		if (cell.getFont() != null) {
			gc.setFont(cell.getFont());
		} else {
			gc.setFont(row.getTreeListView().getFont());
		}
	}

	/**
	 * Paints the background of a cell.
	 * 
	 * @param gc
	 *            The GC object used for painting.
	 * @param cell
	 *            The current cell.
	 * @param selected
	 *            Signals whether the cell is selected.
	 * @param bounds
	 *            The current bounds of the cell.
	 */
	public void paintCellBackground(GC gc, TreeListCell cell, boolean selected, Rectangle bounds) {
		// Selected cells, or cells in a selected row, leave whatever background was painted before
		// them. A null background also paints nothing.
		if (cell.isSelected() || cell.getParentRow().isSelected()) {
			return;
		}

		if (cell.getBackground() != null) {
			gc.setBackground(cell.getBackground());
			gc.fillRectangle(bounds);
		}
	}

	/**
	 * Whether the column header text is painted vertically.
	 */
	private boolean verticalColumnText = false;

	/**
	 * Indicates that the column text should be vertical.
	 */
	public void setVerticalColumnText(boolean verticalColumnText) {
		this.verticalColumnText = verticalColumnText;
		// The view is redrawn at once, so initialize must have been called before this.
		this.treeListView.redraw();
	}

	public boolean isVerticalColumnText() {
		return verticalColumnText;
	}

	
	protected void paintCheckBox(GC gc, TreeListCell cell, Rectangle bounds, int indent, String imgName) {
		
		int offSetX		= 4;
		int posImgY 	= bounds.y + (bounds.height / 2);
		int posImgX 	= 0;
		
		Align align 	= cell.getParentColumn().getAlign();
		
		try {
			
			Display display 		= this.treeListView.getDisplay();
		
			// The image name is resolved relative to CheckBoxCell's class. The image is loaded and
			// disposed on every call.
			InputStream inputStream = CheckBoxCell.class.getResourceAsStream(imgName);
			Image cellImg 			= new Image(display, inputStream);
			
			// Any alignment other than Near or Center places the box at the right with a 4 px
			// margin. Only Near uses the indent.
			if (align == Align.Near) {
				posImgX 	= bounds.x + indent + offSetX;
			} else if (align == Align.Center) {
				posImgX 	= bounds.x + (bounds.width / 2) - (cellImg.getBounds().width / 2);
			} else {
				posImgX 	= bounds.x + bounds.width - cellImg.getBounds().width - offSetX;
			}

			posImgY			= posImgY - (cellImg.getBounds().height / 2);
			
			// The box is drawn only if the width left after the indent holds the whole image.
			if (bounds.width - indent >= cellImg.getBounds().width) {
				gc.drawImage(cellImg, posImgX, posImgY);
			}
			
			inputStream.close();
			cellImg.dispose();
			
		} catch (IOException e) {
			
		}
	}
	
	/**
	 * Paints a check box.
	 * 
	 * @param gc
	 *            The GC used for drawing.
	 * @param cell
	 *            The drawn cell.
	 * @param bounds
	 *            The cell bounds.
	 * @param indent
	 *            The indent.
	 * @param checked
	 *            Whether the check box should be shown as checked or unchecked.
	 */
	public void paintCheckBox(GC gc, TreeListCell cell, Rectangle bounds, int indent, boolean checked) {

	}
	
	public void paintCheckBox(GC gc, TreeListCell cell, Rectangle bounds, int indent, EnCheckBoxState state) {

	}

	/**
	 * Paints a progress bar.
	 * 
	 * @param gc
	 *            The GC used for drawing.
	 * @param cell
	 *            The drawn cell.
	 * @param bounds
	 *            The cell bounds.
	 * @param marginVertical
	 *            The vertical margin.
	 * @param minValue
	 *            The minimum value.
	 * @param maxValue
	 *            The maximum value.
	 * @param value
	 *            The current value.
	 */
	public void paintProgressBar(GC gc, TreeListCell cell, Rectangle bounds, int marginVertical, int minValue,
			int maxValue, int value) {

	}

	/**
	 * Paints the border of a range.
	 * 
	 * @param gc
	 *            The GC used to draw.
	 * @param selectionRange
	 *            The range - bounds and visibilty.
	 */
	public void paintRangeBorder(GC gc, SelectionRangeData selectionRange) {
	}

	/**
	 * Paints the row resize indicator.
	 * 
	 * @param gc
	 *            The GC used to draw.
	 * @param y
	 *            The Y position the row is being resized to.
	 * @param rowHeaderWidth
	 *            The width of the row header.
	 * @param clientAreaWidth
	 *            The width of the client area.
	 */
	public void paintRowResizeIndicator(GC gc, int y, int rowHeaderWidth, int clientAreaWidth) {
		Display display = this.treeListView.getDisplay();
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		gc.drawLine(rowHeaderWidth, y, clientAreaWidth, y);
	}

	/**
	 * Paints the focus rectangle arround a cell.
	 */
	public void paintFocusRectangle(GC gc, TreeListElement element, Rectangle bounds) {
		gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_WIDGET_BORDER));
		int lineDash[] = { 1, 1 };
		gc.setLineDash(lineDash);
		// Width and height are reduced by one because drawRectangle covers one extra pixel, which
		// keeps the outline inside the bounds.
		gc.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
		// An empty dash array restores solid lines for later painting.
		gc.setLineDash(new int[] {});
	}

	/**
	 * Paints the summary row.
	 */
	public void paintSummaryRow(GC gc, Rectangle bounds) {

		// The colours are created per call and disposed once drawing is done, since each holds an
		// OS resource.
		Color colorBack = new Color(gc.getDevice(), 244, 244, 244);
		Color colorLine = new Color(gc.getDevice(), 99, 99, 99);

		gc.setBackground(colorBack);
		gc.setForeground(colorLine);
		gc.setLineWidth(1);

		gc.fillRectangle(bounds);
		gc.drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);

		colorBack.dispose();
		colorLine.dispose();
	}

	/**
	 * Paints the summary row column.
	 */
	public void paintSummaryRowColumn(GC gc, TreeListColumn column, ArrayList<SummarizerBase> summarizers,
			Rectangle bounds) {

		// The separator is drawn at the right edge, inset 4 px top and bottom, in the current
		// foreground.
		gc.drawLine(bounds.x + bounds.width, bounds.y + 4, bounds.x + bounds.width, bounds.y + bounds.height - 4);

		// Summarizer lines start 6 px down and are 20 px apart, so the third sits at bounds.y+46.
		// Rows beyond the bounds are not clipped here.
		int y = 6;
		for (SummarizerBase summarizer : summarizers) {

			gc.drawString(column.getShortText(gc, summarizer.getText(), bounds.width - 5, "").getText(), bounds.x + 5,
					bounds.y + y, true);
			y = y + 20;
		}
	}

	/**
	 * Paints the move indicator when moving a span or a column.
	 */
	protected void paintMoveIndicator(GC gc, int x, int y, int height) {
		Color colorIndicator = new Color(gc.getDevice(), 0, 0, 128);
		gc.setForeground(colorIndicator);
		// The line width is restored afterwards, but the foreground stays set to the disposed
		// indicator colour.
		int lineWidthOld = gc.getLineWidth();
		gc.setLineWidth(2);

		gc.drawLine(x, y, x, y + height);

		gc.setLineWidth(lineWidthOld);
		colorIndicator.dispose();
	}

	public void paintSpanMoveIndicator(GC gc, boolean spanMoveBefore, TreeListColumnSpan spanMovingTo) {

	}
}
