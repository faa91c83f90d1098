/*
 * Paints the grid's headers, rows, cells, groups, summary rows and drag indicators in a light blue
 * and gray scheme, overriding hooks of TreeListRendererBase and often calling the base version
 * first or last. Every method reads the inherited treeListView, so initialize must run before any
 * paint call. Colors built with new are disposed before the method returns, while system colors
 * from the display are only borrowed and never disposed. Icons are loaded from classpath images
 * beside the renderer classes on each call and disposed right after drawing. One TextLayout is
 * shared by all wrapped cells and reset on every use.
 */
package com.jalvovex.grid.render;

import com.jalvovex.common.widgets.EnCheckBoxState;
import com.jalvovex.grid.SelectionRangeData;
import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListColumnSpan;
import com.jalvovex.grid.TreeListGroup;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;
import com.jalvovex.grid.enums.SelectionType;
import com.jalvovex.grid.summary.SummarizerBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Display;

public class Office2007TreeListRenderer extends TreeListRendererBase {
	
	/**
	 * Owned by this renderer: created in initialize, replaced through setColorAlternateBack and
	 * released in dispose; paintRowBackground fills with it.
	 */
	private Color colorAlternateBack = null;
	/**
	 * Only stored and returned here; initialize sets it to the system black, which must not be
	 * disposed.
	 */
	private Color colorForeground = null;
	/**
	 * Created on the first word-wrapped cell and reused for every later one, so each use must set
	 * font, text, alignment and width again.
	 */
	private TextLayout textLayout;

	@Override
	public void initialize(TreeListView treeListView) {
		super.initialize(treeListView);		
		Display display = treeListView.getDisplay();
		// This renderer owns the alternate row color. setColorAlternateBack disposes the color it
		// replaces, and dispose() the one held then.
		colorAlternateBack = new Color(display, 238, 238, 238);
		setColorForeground(display.getSystemColor(SWT.COLOR_BLACK));
	}


	public void paintSpan(GC gc, TreeListColumnSpan span, Rectangle bounds) {
		super.paintSpan(gc, span, bounds);
		Display display = treeListView.getDisplay();
		Color colorDivider = new Color(display, 154, 198, 255);

		// Right and bottom are the last pixel inside the bounds, hence the minus one; the divider
		// is inset 3 pixels from the top and 5 from the bottom.
		int right = (bounds.x + bounds.width - 1);
		int bottom = (bounds.y + bounds.height - 1);

		gc.setForeground(colorDivider);
		gc.drawLine(right, (bounds.y + 3), right, (bottom - 5));
		colorDivider.dispose();
	}

	public void paintColumnHeader(GC gc, TreeListColumn column,
			Rectangle bounds) {
		Display display = treeListView.getDisplay();
		Color colorDivider = new Color(display, 154, 198, 255);

		int right = (bounds.x + bounds.width - 1);
		int bottom = (bounds.y + bounds.height - 1);
		// Grouped columns get no divider; the base header painting runs after the divider so its
		// content is drawn over it.
		if (column.isGrouped() == false) {
			gc.setForeground(colorDivider);
			gc.drawLine(right, (bounds.y + 3), right, (bottom - 5));
		}
		colorDivider.dispose();
		super.paintColumnHeader(gc, column, bounds);
	}

	public void paintColumnHeaderBackground(GC gc, TreeListColumn column,
			Rectangle bounds) {
		super.paintColumnHeaderBackground(gc, column, bounds);

		Display display = treeListView.getDisplay();

		// The gradient runs vertically from white at the top to this light blue at the bottom.
		Color colorBackTo = new Color(gc.getDevice(), 200, 225, 255);
		Color colorBackFrom = display.getSystemColor(SWT.COLOR_WHITE);

		gc.setForeground(colorBackFrom);
		gc.setBackground(colorBackTo);

		gc.fillGradientRectangle(bounds.x, bounds.y, bounds.width,
				bounds.height, true);

		int bottom = (bounds.y + bounds.height - 1);
		int right = (bounds.x + bounds.width);

		// A null column comes from paintEmptyColumnHeader; it and any ungrouped column get the
		// bottom border, grouped columns do not.
		if (column == null || (column != null && !column.isGrouped())) {
		Color colorBorder1 = getBorderColor(display);
		gc.setForeground(colorBorder1);
		gc.drawLine(bounds.x, bottom, right, bottom);
		colorBorder1.dispose();
		}

		colorBackTo.dispose();
	}
	
	private Color getBorderColor(Display display) {
		return new Color(display, 101, 147, 207);
	}

	
	@Override
	public void paintEmptyColumnHeader(GC gc, Rectangle bounds) {
		// Reuses the full header background with a null column so the empty area matches real
		// headers, then adds a gray right edge.
		paintColumnHeaderBackground(gc, null, bounds);
		
		Color colorBorder1 = new Color(gc.getDevice(), 213, 213, 213);
	
		int right = (bounds.x + bounds.width - 1);
		int bottom = (bounds.y + bounds.height - 1);
		
		gc.setForeground(colorBorder1);
		gc.drawLine(right, (bounds.y), right, (bottom));
		colorBorder1.dispose();
	 
	}

	public void paintRowHeader(GC gc, TreeListRow row, Rectangle bounds) {
		Display display = treeListView.getDisplay();
		Color colorBorder1 = new Color(gc.getDevice(), 213, 213, 213);
		Color colorBackFrom = display.getSystemColor(SWT.COLOR_WHITE);
		Color colorBackTo = new Color(gc.getDevice(), 241, 242, 244);
		
		 
	
		gc.setForeground(colorBackFrom);
		gc.setBackground(colorBackTo);
		 
		// The gradient starts one pixel down, leaving the top row unpainted, and a gray line marks
		// the bottom edge.
		gc.fillGradientRectangle(bounds.x, bounds.y+1, bounds.width - 1, bounds.height-1, true);
		gc.setForeground(colorBorder1);
		gc.drawLine(bounds.x, bounds.y + bounds.height, bounds.width - 1, bounds.y+bounds.height);
		colorBorder1.dispose();
		colorBackTo.dispose(); 
	}

	public void paintRowHeaderBackGround(GC gc, Rectangle bounds) {
		Color colorBorder1 = new Color(gc.getDevice(), 203, 199, 183);
		gc.setForeground(colorBorder1);
		gc.drawLine(bounds.width - 1, bounds.y - 1, bounds.width - 1,
				bounds.height + bounds.y);
		colorBorder1.dispose();
	}

	public void paintExpansionIndicator(GC gc, Rectangle expansionBounds,
			Rectangle bounds, boolean isExpanded, boolean hasChildren) {
		// Draws in every case except an expanded row without children; a collapsed row gets the
		// collapsed image even with no children.
		if (!(isExpanded && !hasChildren)) {
			int expansionOffset = 6;
			
			int xOffSet = expansionBounds.x + expansionOffset;
			
			int yOffSet = expansionBounds.y + 1;

			// Skipped when the indicator would start within 6 pixels of the right edge, e.g.
			// bounds x 0 and width 20 allow expansionBounds.x up to 13.
			if (expansionBounds.x < ((bounds.x + bounds.width) - expansionOffset)) {
				Display display = treeListView.getDisplay();
				String imgName = isExpanded ? "Expanded.png" : "Collapsed.png";
				try {
					// The relative name is resolved against the package of XPTreeListRenderer,
					// which shares this package; the stream is closed and the image disposed after
					// each draw.
					InputStream ins1 = XPTreeListRenderer.class.getResourceAsStream(imgName);
					Image expImage = new Image(display, ins1);
					gc.drawImage(expImage, xOffSet, yOffSet);
					ins1.close();
					expImage.dispose();
				} catch (IOException e) {
				}
			}
		}
	}

	public void paintColumnSortIndicator(GC gc, TreeListColumn column,
			Rectangle bounds) {
		// No icon for unsorted columns or headers narrower than 25 pixels.
		if (column.getSortDirection() == SWT.NONE || bounds.width < 25)
			return;
		try {
			int y = 5;
			int x = 15;

			Display display = treeListView.getDisplay();
			String imgName = column.getSortDirection() == SWT.UP ? "Outlook2007_Sort_Up.png" : "Outlook2007_Sort_Down.png";

			InputStream ins = Office2007TreeListRenderer.class.getResourceAsStream(imgName);
			Image imgSort = new Image(display, ins);

			final int xPos;

			// Horizontal header text puts the icon 15 pixels from the right edge (x 100, width 80
			// gives 165); vertical text centers it. In both cases its top sits 5 pixels above the
			// header's middle.
			if (!isVerticalColumnText())
				xPos = bounds.x + bounds.width - x;
			else
				xPos = bounds.x + (bounds.width / 2) - (imgSort.getBounds().width / 2);

			
			gc.drawImage(imgSort, xPos, bounds.y + (bounds.height / 2) - y);
			ins.close();
			imgSort.dispose();
		} catch (IOException e) {
		}
	}

	@Override
	public void paintColumnMoveInidcator(GC gc, boolean columnMoveBefore,
			TreeListColumn columnMovingTo) {
		// Before places the marker one pixel left of the target, otherwise on its last pixel: x 50
		// and width 100 give 49 or 149.
		int posX = columnMoveBefore ? columnMovingTo.getBounds().x - 1
				: columnMovingTo.getBounds().x
						+ columnMovingTo.getBounds().width - 1;
		paintMoveIndicator(gc, posX, columnMovingTo.getBounds().y,
				columnMovingTo.getBounds().height);

	}

	@Override
	public void paintSpanMoveIndicator(GC gc, boolean spanMoveBefore,
			TreeListColumnSpan spanMovingTo) {
		super.paintSpanMoveIndicator(gc, spanMoveBefore, spanMovingTo);

		int posX = spanMoveBefore ? spanMovingTo.getBounds().x - 1
				: spanMovingTo.getBounds().x + spanMovingTo.getBounds().width
						- 1;
		paintMoveIndicator(gc, posX, spanMovingTo.getBounds().y,
				spanMovingTo.getBounds().height);
	}

	@Override
	public void paintMovingColumn(GC gc, TreeListColumn currentDragColumn,
			Rectangle bounds) {
 
		// The drag image is drawn at alpha 180, and the old alpha is restored so later painting is
		// not translucent.
		int alphaOld = gc.getAlpha();
		gc.setAlpha(180);
		Color colorBack = new Color(gc.getDevice(),235, 234, 219);
		gc.setBackground(colorBack);
		gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height);
		colorBack.dispose();
		paintColumnHeaderText(gc, currentDragColumn, bounds);
		gc.setAlpha(alphaOld);
	}

	@Override
	public void paintGroupBox(GC gc, Rectangle groupBoxBounds, Font font,
			String groupboxText, boolean groupsAvailable) {
		Color colorBack = new Color(gc.getDevice(), 213, 213, 213);
		gc.setBackground(colorBack);
		gc.fillRectangle(groupBoxBounds);
		if (!groupsAvailable) {
			Color colorBlack = new Color(gc.getDevice(), 0, 0, 0);
			gc.setForeground(colorBlack);
			Point extent = gc.textExtent(groupboxText);
			// The hint text only appears while nothing is grouped, 6 pixels from the left and
			// vertically centered: height 30 and text height 14 give y 7.
			gc.drawText(groupboxText, 6, (groupBoxBounds.height / 2)
					- (extent.y / 2) - 1);
			colorBlack.dispose();
		}
		colorBack.dispose();
	}

	public Color getColorAlternateBack() {
		return colorAlternateBack;
	}

	public void setColorAlternateBack(Color colorAlternateBack) {
		// Disposes the old color only when a different one replaces it, so passing the current
		// color again keeps it usable.
		if (this.colorAlternateBack != null && this.colorAlternateBack != colorAlternateBack) {
			this.colorAlternateBack.dispose();
		}
		this.colorAlternateBack = colorAlternateBack;
	}

	public void paintRowBackground(GC gc, TreeListRow treeListRow,
			Rectangle bounds, boolean isAlternate, boolean isSelected) {
		// Selection wins over alternation: a selected row in row selection or full row highlight
		// mode is filled blue, otherwise alternate rows get the alternate color if the view has
		// alternation turned on.
		if ((treeListView.getSelectionType() == SelectionType.Row || treeListView.isFullRowHighlight()) && isSelected) {
			drawSelectedElement(gc, bounds);
		} else if (isAlternate && treeListView.hasAlternateBackcolor()) {
			// Relies on colorAlternateBack being set by initialize or the setter; this method does
			// not dispose it.
			gc.setBackground(colorAlternateBack);
			gc.fillRectangle(bounds);
		}
	}
	
	protected void drawSelectedElement(GC gc, Rectangle bounds) {
		Color colorBack = new Color(gc.getDevice(), 167, 205, 240);
		gc.setBackground(colorBack);
		gc.fillRectangle(bounds);
		colorBack.dispose();
	}
	
	@Override
	public void paintScrollBarsGap(GC gc, Rectangle bounds) {
		Color colorBack = new Color(gc.getDevice(), 233, 233, 233);
		gc.setBackground( colorBack );
		gc.fillRectangle(bounds);
		colorBack.dispose();
	}


	public void paintGroupExpansionIndicator(GC gc, TreeListGroup group, Rectangle bounds, boolean expanded) {
			Display display = treeListView.getDisplay();
		
			int xOffSet = bounds.x + 5;
			int yOffSet = bounds.y;

			// Picks the image by the expanded flag and loads it beside XPTreeListRenderer, as the
			// row indicator does.
			String imgName = expanded ? "GroupCollapsed_Outlook2007.png" : "GroupExpanded_Outlook2007.png";
			try {
				InputStream ins1 = XPTreeListRenderer.class.getResourceAsStream(imgName);
				Image expImage = new Image(display, ins1);
				gc.drawImage(expImage, xOffSet, yOffSet);
				ins1.close();
				expImage.dispose();
			} catch (IOException e) {
			}

	}

	@Override
	public void paintGroup(GC gc, TreeListGroup group, Rectangle bounds) {
		Display display = treeListView.getDisplay();

		Color colorText = new Color(display, 73, 96, 127);
		Color colorLine = new Color(display, 130, 153, 180);

		gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		// A null group value shows as empty text, so a group of 3 with no value reads " (3)".
		String text = (group.getValue() == null ? "" : group.getValue().toString());		
		text = text + " (" + group.getCount() + ")";
		
		gc.setForeground(colorText);
		gc.drawString(text, bounds.x + 4, bounds.y + 4);
		
		gc.setForeground(colorLine);
		// The underline sits on the group's last pixel row and starts 16 pixels left of the
		// bounds.
		final int y = bounds.y - 1 + bounds.height;
		
		gc.setLineWidth(2);
		// Drawn 2 pixels wide, then the width is set back to 1 for later painting on the same GC.
		gc.drawLine(bounds.x - 16, y, bounds.x + bounds.width - 2, y);
		gc.setLineWidth(1);
		
		colorText.dispose();
		colorLine.dispose();
	}
	
	public void dispose() {
		// Releases the one color this renderer owns; the shared TextLayout is released by the
		// dispose listener added on first use.
		colorAlternateBack.dispose();		
	}

	@Override
	public void paintCellText(GC gc, String text, TreeListRow row,
			TreeListCell cell, Point textPosition, boolean wordWrap) {
		super.paintCellText(gc, text, row, cell, textPosition, wordWrap);
		// Unwrapped text is drawn with a transparent background over the already painted cell.
		if (wordWrap == false) {
			gc.drawText(text, textPosition.x, textPosition.y, true);
		} else {

			// Create and cache the text layout if its null
			if (textLayout == null) {
				textLayout = new TextLayout(gc.getDevice());
				// Make sure it gets disposed
				row.getTreeListView().addDisposeListener(new DisposeListener() {

					public void widgetDisposed(DisposeEvent e) {
						textLayout.dispose();

					}
				});
			}

			// Setup the wrapping info
			textLayout.setFont(gc.getFont());
			// The layout is shared, so font and text come from this call's GC and cell and leave
			// nothing from the previous cell.
			textLayout.setText(text);
			textLayout.setAlignment(SWT.LEFT);
			// Don't allow the width to go below 1, regardless of whether the
			// column is too thin
			textLayout
					.setWidth(cell.getParentColumn().getWidth() < 1 ? 1 : cell
							.getParentColumn().getWidth());
			// Draw
			textLayout.draw(gc, textPosition.x, textPosition.y);

		}
	}

	@Override
	public void paintCellBackground(GC gc, TreeListCell treeListCell,
			boolean selected, Rectangle bounds) {
		super.paintCellBackground(gc, treeListCell, selected, bounds);
		if (selected)
			drawSelectedElement(gc, bounds);			
	}

	public void setColorForeground(Color colorForeground) {
		this.colorForeground = colorForeground;
	}

	public Color getColorForeground() {
		return colorForeground;
	}
	
	public void paintCheckBox(GC gc, TreeListCell cell, Rectangle bounds, int indent, EnCheckBoxState state) {
		String imgName = "";
		// Checked and Unchecked pick their own images; any other state, including null, shows the
		// intermediate image.
		if (state == EnCheckBoxState.Checked)
			imgName = "True_Check_Vista.png";
		else if (state == EnCheckBoxState.Unchecked)
			imgName = "False_Check_Vista.png";
		else 
			imgName = "Intermediate_Check_Vista.png";
		// The image name is handed to the base class overload, which draws it.
		paintCheckBox(gc, cell, bounds, indent, imgName);
	}
	
	public void paintCheckBox(GC gc, TreeListCell cell, Rectangle bounds, int indent, boolean checked) {
		// Boolean overload that maps only to the checked or unchecked image.
		String imgName = !checked ? "False_Check_Vista.png" : "True_Check_Vista.png";
		paintCheckBox(gc, cell, bounds, indent, imgName);
	}
	
	/**
	 * Draws one horizontal line across backRect at row y from its top, in a color that is disposed
	 * at once; the progress bar shading uses it.
	 */
	private void drawLine(GC gc, Display display, Rectangle backRect, int y, int r, int g, int b) {
		Color col1 = new Color(display, r, g, b);
		gc.setForeground(col1);
		gc.drawLine(backRect.x, backRect.y + y, backRect.width+backRect.x-1, backRect.y+y);
		col1.dispose();
	}
	
	public void paintProgressBar(GC gc, TreeListCell cell, Rectangle bounds, int marginVertical, int minValue, int maxValue, int value) {
		
		int partWidth = 6;
								
		Display display = treeListView.getDisplay();
		
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		// mv trims the bar from top and bottom, and mr keeps 3 pixels clear on the right.
		int mv = marginVertical;
		int mr = 3;
				
		//drawing black border
		
		gc.drawLine(bounds.x + 3, bounds.y + 1 + mv, bounds.x + bounds.width - 3 - mr, bounds.y + 1 + mv);
		// Single points at the corners round the border, so the lines start 3 pixels in from each
		// side.
		gc.drawPoint(bounds.x + 2, bounds.y + 2 + mv);
		gc.drawLine(bounds.x + 1, bounds.y + 3 + mv, bounds.x + 1, bounds.y + bounds.height - 3 - mv);
		gc.drawPoint(bounds.x + 2, bounds.y + bounds.height - 2 - mv);
		
		gc.drawPoint(bounds.x + bounds.width - 2 - mr, bounds.y + 2 + mv);
		gc.drawLine(bounds.x + bounds.width - 1 - mr, bounds.y + 3 + mv, bounds.x + bounds.width - 1 - mr, bounds.y + bounds.height - 3 - mv);		
		gc.drawPoint(bounds.x + bounds.width - 2 - mr, bounds.y + bounds.height - 2 - mv);
		
		gc.drawLine(bounds.x + 3, bounds.y + bounds.height - 1 - mv, bounds.x + bounds.width - 3 - mr, bounds.y + bounds.height - 1 - mv);
		
		//drawing shadow
		gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));		
		
		// White inner lines give the border a raised edge inside the black outline.
		gc.drawLine(bounds.x+2, bounds.y+3 + mv, bounds.x+2, bounds.y+bounds.height-3 - mv);
		gc.drawLine(bounds.x + bounds.width - 2 - mr, bounds.y + 4 + mv, bounds.x + bounds.width - 2 - mr, bounds.y + bounds.height-3 - mv);
		
		//background 
		Rectangle backRect = new Rectangle(bounds.x + 3, bounds.y + 2 + mv, bounds.width - 5 - mr, bounds.height-2*mv-3);
		// Fills the inside in white, set as background above; the value bar is painted over it.
		gc.fillRectangle(backRect);
		
		
		//value rect
				
		// percent divides value - min by the range. For min 0, max 100 and value 40, percent is 0.4.
		double percent = ((double)(value - minValue))/(maxValue - minValue);
		
		// The fill width is the bar width less 11 pixels, scaled by percent: width 111 and percent
		// 0.4 give 40 pixels.
		int valuePx = (int)((bounds.width - mr - 8) * percent);	
		
		Color colBack = new Color(display, 131, 174, 118); 
		gc.setBackground(colBack);
		
		// The value bar starts 5 pixels in and 8 pixels down from the cell's top.
		Rectangle rectBar = new Rectangle(bounds.x + 5, bounds.y + 8, valuePx, bounds.height-2*mv-7);
		gc.fillRectangle(rectBar);
				
		colBack.dispose();
		
		//top
		drawLine(gc, display, rectBar, 0, 179, 149, 142);		
		// Rows 0 to 5 of the bar get lighter and darker greens for a rounded top, then three rows
		// near the bottom get the lower shading.
		drawLine(gc, display, rectBar, 1, 153, 200, 142);		
		drawLine(gc, display, rectBar, 2, 164, 212, 152);
		drawLine(gc, display, rectBar, 3, 195, 227, 186);
		drawLine(gc, display, rectBar, 4, 164, 212, 152);
		drawLine(gc, display, rectBar, 5, 141, 188, 130);
		
		//bottom		
		drawLine(gc, display, rectBar, rectBar.height - 1, 152, 200, 140);
		drawLine(gc, display, rectBar, rectBar.height - 2, 143, 188, 130);
		drawLine(gc, display, rectBar, rectBar.height - 5, 118, 166, 106);
		
		// The filled part is split into 8 pixel steps, 6 for a segment plus 2 for a gap: 40 pixels
		// give 5 white separators at offsets 12, 20, 28, 36 and 44.
		int count = rectBar.width/(partWidth+2);		
		gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));		
		
		gc.setLineWidth(2);
		for (int i = 1; i <= count; i++) {
			gc.drawLine(bounds.x + i*(partWidth+2) + 4, bounds.y + 3 + mv, bounds.x + i*(partWidth+2) + 4, bounds.y + bounds.height - mv - 3);
		}		
		gc.setLineWidth(1);							
	}
	
	
	public void paintRangeBorder(GC gc, SelectionRangeData  selectionRange) {
		Display display = treeListView.getDisplay();
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));		
		Rectangle bounds = selectionRange.getSelectionRange();

		// The selection border is 3 pixels wide when shown.
		if (treeListView.isShowCellSelectionBorder()) {		
			gc.setLineWidth(3);
			gc.drawRectangle(bounds);
		}
		// The drag copy handle is a small square on the range's bottom right corner, then the drag
		// copy bounds are outlined in white at width 1; both branches end with line width 1.
		if (treeListView.isAllowDragCopy())	{
			gc.drawRectangle(new Rectangle(bounds.x + bounds.width - 2, bounds.y + bounds.height - 2, 3,3));
			gc.setLineWidth(1);
			gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
			gc.drawRectangle(selectionRange.getDragCopyBounds());
		} else
			gc.setLineWidth(1);
	}

	@Override
	public void paintSummaryRow(GC gc, Rectangle bounds) {
		Color colorBack1 = gc.getDevice().getSystemColor(SWT.COLOR_WHITE);
		Color colorBack2 = new Color(gc.getDevice(), 200, 225, 255);
		Color colorLine = new Color(gc.getDevice(), 154, 198, 255);		

		gc.setForeground(colorBack1);
		gc.setBackground(colorBack2);
		// Same white to light blue vertical gradient as the column headers, with a blue line along
		// the top.
		gc.fillGradientRectangle(bounds.x, bounds.y, bounds.width,bounds.height, true);
		gc.setForeground(colorLine);
		gc.setLineWidth(1);
		gc.drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);
		colorBack2.dispose();
		colorLine.dispose();
	}


	@Override
	public void paintSummaryRowColumn(GC gc, TreeListColumn column,
			ArrayList<SummarizerBase> summarizers, Rectangle bounds) {
		//render column line
		Color colorLine = new Color(gc.getDevice(), 154, 198, 255);
		gc.setForeground(colorLine);
		// The divider sits on the column's right edge, inset 4 pixels at top and bottom.
		gc.drawLine(bounds.x + bounds.width, bounds.y + 4, bounds.x + bounds.width, bounds.y + bounds.height - 4);		
		colorLine.dispose();		
		gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_BLACK));

		// Each summarizer gets its own line, the first 6 pixels down and each next one 20 pixels
		// lower, with text shortened to fit the column width less 5.
		int y = 6;
		for (SummarizerBase summarizer : summarizers) {
			gc.drawString(column.getShortText(gc, summarizer.getText(), bounds.width-5, "").getText(), bounds.x + 5, bounds.y + y, true);			
			y += 20;
		}
		
	}
}
