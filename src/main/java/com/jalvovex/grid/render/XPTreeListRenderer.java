/*
 * Paints a tree-list grid's column headers, row headers, rows, cells, groups, check boxes,
 * progress bars and selection borders, using fixed RGB palettes and images loaded as class
 * resources on top of the base renderer's painting. initialize must run first. It fixes the theme
 * value, registers a display Settings listener that refreshes that value when OS-theme following
 * is on, and creates the two background colors that the row and cell painters read. Most paint
 * methods create their Colors and Images for one call and dispose them before returning. The two
 * background colors and the word-wrap TextLayout are kept across calls. The integer currentTheme
 * chooses between two header palettes: value 3 gets one set and every other value gets the other.
 */
package com.jalvovex.grid.render;

import com.jalvovex.common.render.XPThemeHelper;
import com.jalvovex.common.widgets.EnCheckBoxState;
import com.jalvovex.grid.SelectionRangeData;
import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListColumnSpan;
import com.jalvovex.grid.TreeListGroup;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;
import com.jalvovex.grid.enums.SelectionType;

import java.io.IOException;
import java.io.InputStream;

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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * 
 * XP Theme renderer. Extend {@link TreeListRendererBase} and allows to draw columns headers,expansion indicator etc
 * in XP style
 *
 */
public class XPTreeListRenderer extends TreeListRendererBase
{
	/**
	 * Created in initialize and filled behind alternate rows when the view enables an alternate
	 * back color; dispose releases it.
	 */
	private Color colorAlternateBack = null;
	/**
	 * Created in initialize and used to fill both selected rows and selected cells; dispose
	 * releases it.
	 */
	private Color colorSelectionBack = null;
	/**
	 * Set to the display's white system color in initialize and applied as the GC foreground for
	 * selected text; dispose does not release it.
	 */
	private Color colorSelectionForeground = null;
	/**
	 * Set to the display's black system color in initialize and exposed through the getter and
	 * setter.
	 */
	private Color colorForeground = null;
	/**
	 * Compared with 3 in the header painters to pick a palette; it starts at 1 and comes from
	 * XPThemeHelper only when OS-theme following is on.
	 */
	private int currentTheme = 1;
	/**
	 * Read only inside initialize, so it must be set before initialize to have any effect.
	 */
	private boolean useOSTheme = false;
	/**
	 * Created on the first word-wrapped cell and reused for every later wrapped text; the view's
	 * dispose listener releases it.
	 */
	private TextLayout textLayout;
	/** Follows the OS theme while set; dispose() removes it from the display. */
	private Listener settingsListener;

	/**
	 * Initialize renderer. See {@link TreeListRendererBase#initialize(TreeListView)}
	 */
	public void initialize(TreeListView treeListView)
	{
		// Base setup runs before this class adds its listener and colors.
		super.initialize(treeListView);
		Display display = treeListView.getDisplay();

		// Without OS-theme following, currentTheme keeps its value, which is 1 unless
		// setCurrentTheme changed it.
		if (isUseOSTheme())
		{
			currentTheme = XPThemeHelper.getCurrent();

			// Re-reads the theme whenever the display reports a Settings change, so the next paint
			// uses the matching palette; it does not trigger a repaint itself.
			settingsListener = new Listener()
			{
				public void handleEvent(Event event)
				{
					currentTheme = XPThemeHelper.getCurrent();
				}
			};
			display.addListener(SWT.Settings, settingsListener);
		}

		// These two colors belong to the renderer and are released in dispose; the two foreground
		// colors set next are system colors.
		colorAlternateBack = new Color(display, 238, 238, 238);
		colorSelectionBack = new Color(display, 48, 105, 194);
		setColorSelectionForeground(display.getSystemColor(SWT.COLOR_WHITE));
		setColorForeground(display.getSystemColor(SWT.COLOR_BLACK));
	}

	/**
	 * See {@link TreeListRendererBase#paintSpan(GC, TreeListColumnSpan, Rectangle)}
	 */
	public void paintSpan(GC gc, TreeListColumnSpan span, Rectangle bounds)
	{
		// Base painting runs first, and the two-pixel divider is then drawn over the span's right
		// edge.
		super.paintSpan(gc, span, bounds);

		Display display = treeListView.getDisplay();

		Color colorBorder1;

		// Theme value 3 gets a different divider color from every other value; this Color lives
		// only for this call and is disposed at the end.
		if (currentTheme == 3)
		{
			colorBorder1 = new Color(gc.getDevice(), 183, 183, 191);
		}
		else
		{
			colorBorder1 = new Color(gc.getDevice(), 203, 199, 183);
		}

		Color colorWhite = display.getSystemColor(SWT.COLOR_WHITE);

		// right and bottom are the last pixel column and row inside bounds; for example x=10,
		// width=80 gives right=89. The divider is a dark line at right-1 and a white line at
		// right, each inset 6 px from the top and the bottom.
		int right = bounds.x + bounds.width - 1;
		int bottom = bounds.y + bounds.height - 1;
		gc.setForeground(colorBorder1);
		gc.drawLine(right - 1, bounds.y + 6, right - 1, bottom - 6);
		gc.setForeground(colorWhite);
		gc.drawLine(right, bounds.y + 6, right, bottom - 6);

		colorBorder1.dispose();
	}

	/**
	 * See {@link TreeListRendererBase#paintColumnHeader(GC, TreeListColumn, Rectangle)}
	 */
	public void paintColumnHeader(GC gc, TreeListColumn column, Rectangle bounds)
	{
		Image imgLeftOver;
		Image imgRightOver;

		Display display = treeListView.getDisplay();

		Color colorBorder1;

		if (currentTheme == 3)
		{
			colorBorder1 = new Color(gc.getDevice(), 183, 183, 191);
		}
		else
		{
			colorBorder1 = new Color(gc.getDevice(), 203, 199, 183);
		}

		Color colorWhite = display.getSystemColor(SWT.COLOR_WHITE);

		int right = bounds.x + bounds.width - 1;
		int bottom = bounds.y + bounds.height - 1;

		// A hovered header is filled white; if it is wider than 8 px it also gets corner images
		// and three orange lines along the bottom, and the theme is not consulted.
		if (column.isHovered())
		{
			Rectangle rHover = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);

			gc.setBackground(colorWhite);
			gc.fillRectangle(rHover);

			// The right corner image is placed at x+width-8, so columns of 8 px or less skip the
			// accent entirely.
			if (column.getWidth() > 8)
			{
				try
				{
					Color colorDarkOrange = new Color(gc.getDevice(), 249, 177, 25);
					Color colorLightOrange = new Color(gc.getDevice(), 246, 196, 86);

					// Both images are loaded from resources next to this class on every hover
					// paint and disposed after drawing; only close throws IOException here, and
					// the empty catch lets the header finish painting.
					InputStream ins1 = XPTreeListRenderer.class.getResourceAsStream("XPColumnLeftBottom.jpg");
					imgLeftOver = new Image(display, ins1);

					InputStream ins2 = XPTreeListRenderer.class.getResourceAsStream("XPColumnRightBottom.jpg");
					imgRightOver = new Image(display, ins2);
					// The images sit 3 px above the header's bottom edge; for example y=0,
					// height=24 places them at y=21.
					gc.drawImage(imgLeftOver, rHover.x, rHover.height - 3 + rHover.y);
					gc.drawImage(imgRightOver, rHover.x + rHover.width - 8, rHover.height - 3 + rHover.y);

					gc.setForeground(colorDarkOrange);
					// Dark orange goes on bottom and bottom-2 and light orange on bottom-1,
					// running from x+6 to x+width-9 so the lines stop short of the corner images.
					gc.drawLine(bounds.x + 6, bottom, bounds.width + bounds.x - 9, bottom);
					gc.drawLine(bounds.x + 6, bottom - 2, bounds.width + bounds.x - 9, bottom - 2);

					gc.setForeground(colorLightOrange);
					gc.drawLine(bounds.x + 6, bottom - 1, bounds.width + bounds.x - 9, bottom - 1);

					ins1.close();
					ins2.close();
					imgLeftOver.dispose();
					imgRightOver.dispose();
					colorDarkOrange.dispose();
					colorLightOrange.dispose();
				}
				catch (IOException ex)
				{
				}
			}

		}
		else if (currentTheme == 3)
		{
			gc.setBackground(colorWhite);
			// The height minus 3 leaves the bottom three rows for the gradient lines drawn next.
			Rectangle rBack = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height - 3);
			gc.fillRectangle(rBack);

			Color colorBottom1 = new Color(gc.getDevice(), 231, 232, 237);
			Color colorBottom2 = new Color(gc.getDevice(), 210, 209, 223);
			Color colorBottom3 = new Color(gc.getDevice(), 189, 191, 204);

			gc.setForeground(colorBottom3);
			gc.drawLine(bounds.x, bottom, right, bottom);

			gc.setForeground(colorBottom2);
			gc.drawLine(bounds.x, bottom - 1, right, bottom - 1);

			gc.setForeground(colorBottom1);
			gc.drawLine(bounds.x, bottom - 2, right, bottom - 2);

			colorBottom1.dispose();
			colorBottom2.dispose();
			colorBottom3.dispose();

			// Grouped columns get no right divider in either theme branch.
			if (!column.isGrouped())
			{
				gc.setForeground(colorBorder1);
				gc.drawLine(right - 1, bounds.y + 6, right - 1, bottom - 6);
				gc.setForeground(colorWhite);
				gc.drawLine(right, bounds.y + 6, right, bottom - 6);
			}
		}
		else
		{
			// Other themes keep the background painted by paintColumnHeaderBackground and only add
			// the divider.
			if (!column.isGrouped())
			{
				gc.setForeground(colorBorder1);
				gc.drawLine(right - 1, bounds.y + 6, right - 1, bottom - 6);
				gc.setForeground(colorWhite);
				gc.drawLine(right, bounds.y + 6, right, bottom - 6);
			}
		}

		// colorBorder1 is created before the branches and used in several of them, so it is
		// disposed once here.
		colorBorder1.dispose();

		// The base header painting runs last, so whatever it draws lands on top of the fills and
		// lines above.
		super.paintColumnHeader(gc, column, bounds);

	}

	/**
	 * See {@link TreeListRendererBase#paintColumnHeaderBackground(GC, TreeListColumn, Rectangle)}
	 */
	public void paintColumnHeaderBackground(GC gc, TreeListColumn column, Rectangle bounds)
	{
		// The fill below covers the whole of bounds, so it paints over anything the base drew in
		// that area.
		super.paintColumnHeaderBackground(gc, column, bounds);

		Display display = treeListView.getDisplay();
		Color colorBack;
		Color colorBorder1;
		Color colorBorder2;
		Color colorBorder3;

		// Same palette choice as the header painters: value 3 gets one set of four colors, any
		// other value the other.
		if (currentTheme == 3)
		{
			colorBack = new Color(gc.getDevice(), 224, 228, 229);
			colorBorder1 = new Color(gc.getDevice(), 191, 195, 196);
			colorBorder2 = new Color(gc.getDevice(), 202, 206, 207);
			colorBorder3 = new Color(gc.getDevice(), 213, 217, 218);
		}
		else
		{
			colorBack = new Color(gc.getDevice(), 235, 234, 219);
			colorBorder1 = new Color(gc.getDevice(), 203, 199, 183);
			colorBorder2 = new Color(gc.getDevice(), 214, 210, 195);
			colorBorder3 = new Color(gc.getDevice(), 221, 221, 205);
		}

		Color colorWhite = display.getSystemColor(SWT.COLOR_WHITE);

		// The whole of bounds is filled, then a white top line is drawn and three border lines go
		// on the last three rows, darkest at the bottom.
		gc.setBackground(colorBack);
		gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height);
		int bottom = bounds.y + bounds.height - 1;
		int right = bounds.x + bounds.width - 1;
		gc.setForeground(colorWhite);
		gc.drawLine(bounds.x, bounds.y, right, bounds.y);

		gc.setForeground(colorBorder1);
		gc.drawLine(bounds.x, bottom, right, bottom);

		gc.setForeground(colorBorder2);
		gc.drawLine(bounds.x, bottom - 1, right, bottom - 1);

		gc.setForeground(colorBorder3);
		gc.drawLine(bounds.x, bottom - 2, right, bottom - 2);

		colorBack.dispose();
		colorBorder1.dispose();
		colorBorder2.dispose();
		colorBorder3.dispose();
	}

	/**
	 * See {@link TreeListRendererBase#paintEmptyColumnHeader(GC, Rectangle)}
	 */
	public void paintEmptyColumnHeader(GC gc, Rectangle bounds)
	{
		// Passes null as the column, so the background painter and the base method it calls must
		// accept a null column.
		this.paintColumnHeaderBackground(gc, null, bounds);

		Display display = treeListView.getDisplay();

		// This divider always uses the non-3 palette color, whatever the current theme.
		Color colorBorder1 = new Color(gc.getDevice(), 203, 199, 183);
		Color colorWhite = display.getSystemColor(SWT.COLOR_WHITE);

		// Here bottom is y+height, one pixel more than in the other header painters, so this
		// divider ends 1 px lower.
		int bottom = bounds.y + bounds.height;
		int right = bounds.x + bounds.width - 1;
		gc.setForeground(colorBorder1);
		gc.drawLine(right - 1, bounds.y + 6, right - 1, bottom - 6);
		gc.setForeground(colorWhite);
		gc.drawLine(right, bounds.y + 6, right, bottom - 6);

		colorBorder1.dispose();
	}

	/**
	 * See {@link TreeListRendererBase#paintRowHeader(GC, TreeListRow, Rectangle)}
	 */
	public void paintRowHeader(GC gc, TreeListRow row, Rectangle bounds)
	{
		// Draws one separator at y+height, the row just below bounds, from x+5 to width-8.
		Color colorBorder1 = new Color(gc.getDevice(), 203, 199, 183);
		gc.setForeground(colorBorder1);
		gc.drawLine(bounds.x + 5, bounds.y + bounds.height, bounds.width - 8, bounds.y + bounds.height);

		colorBorder1.dispose();
	}

	/**
	 * See {@link TreeListRendererBase#paintRowHeaderBackGround(GC, Rectangle)}
	 */
	public void paintRowHeaderBackGround(GC gc, Rectangle bounds)
	{
		Display display = treeListView.getDisplay();
		Color colorBack;
		Color colorBorder1;
		Color colorBorder2;
		Color colorBorder3;

		if (currentTheme == 3)
		{
			colorBack = new Color(gc.getDevice(), 224, 228, 229);
			colorBorder1 = new Color(gc.getDevice(), 191, 195, 196);
			colorBorder2 = new Color(gc.getDevice(), 202, 206, 207);
			colorBorder3 = new Color(gc.getDevice(), 213, 217, 218);
		}
		else
		{
			colorBack = new Color(gc.getDevice(), 235, 234, 219);
			colorBorder1 = new Color(gc.getDevice(), 203, 199, 183);
			colorBorder2 = new Color(gc.getDevice(), 214, 210, 195);
			colorBorder3 = new Color(gc.getDevice(), 221, 221, 205);
		}

		Color colorWhite = display.getSystemColor(SWT.COLOR_WHITE);

		// The fill covers bounds, then three vertical lines are drawn at x = width, width-1 and
		// width-2, from one pixel above the row down to y+height, so the borders of stacked rows
		// join up.
		gc.setBackground(colorBack);
		gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height);

		gc.setForeground(colorBorder1);
		gc.drawLine(bounds.width, bounds.y - 1, bounds.width, bounds.height + bounds.y);

		gc.setForeground(colorBorder2);
		gc.drawLine(bounds.width - 1, bounds.y - 1, bounds.width - 1, bounds.height + bounds.y);

		gc.setForeground(colorBorder3);
		gc.drawLine(bounds.width - 2, bounds.y - 1, bounds.width - 2, bounds.height + bounds.y);

		colorBack.dispose();
		colorBorder1.dispose();
		colorBorder2.dispose();
		colorBorder3.dispose();
	}

	/**
	 * See {@link TreeListRendererBase#paintExpansionIndicator(GC, Rectangle, Rectangle, boolean, boolean)}
	 */
	public void paintExpansionIndicator(GC gc, Rectangle expansionBounds, Rectangle bounds, boolean isExpanded,
			boolean hasChildren)
	{
		// An expanded node without children shows nothing; a collapsed node without children still
		// gets the collapsed image.
		if (isExpanded == true && hasChildren == false)
		{
			return;
		}

		int expansionOffset = 6;

		int xOffSet = expansionBounds.x + expansionOffset;
		int yOffSet = expansionBounds.y + 1;

		// The image is drawn only when the indicator's x is more than 6 px left of the cell's
		// right edge; for example bounds x=0, width=100 allows expansionBounds.x up to 93.
		if (expansionBounds.x < (bounds.x + bounds.width - expansionOffset))
		{
			Display display = treeListView.getDisplay();
			// The image is chosen by state and loaded from resources on each call, then disposed
			// after drawing.
			String imgName = isExpanded ? "Expanded.png" : "Collapsed.png";

			try
			{
				InputStream ins1 = XPTreeListRenderer.class.getResourceAsStream(imgName);
				Image expImage = new Image(display, ins1);
				gc.drawImage(expImage, xOffSet, yOffSet);
				ins1.close();
				expImage.dispose();
			}
			catch (IOException ex)
			{
			}
		}
	}

	/**
	 * See {@link TreeListRendererBase#paintColumnSortIndicator(GC, TreeListColumn, Rectangle)}
	 */
	public void paintColumnSortIndicator(GC gc, TreeListColumn column, Rectangle bounds)
	{
		// No indicator is drawn for unsorted columns or for headers narrower than 25 px.
		if (column.getSortDirection() == SWT.NONE || bounds.width < 25)
		{
			return;
		}

		try
		{
			int y = 5, x = 15;

			Display display = treeListView.getDisplay();
			// Any direction other than SWT.UP shows the descending image.
			String imgName = column.getSortDirection() == SWT.UP ? "Xp_Sort_Asc.png" : "Xp_Sort_Desc.png";
			InputStream ins = XPTreeListRenderer.class.getResourceAsStream(imgName);
			Image imgSort = new Image(display, ins);

			// With horizontal header text the image sits 15 px left of the right edge; with
			// vertical text it is centred. For example x=0, width=100 gives 85, or 50 minus half
			// the image width.
			int xPos = (isVerticalColumnText() == false) ? bounds.x + bounds.width - x : bounds.x + (bounds.width / 2)
					- (imgSort.getBounds().width) / 2;

			// The image is placed 5 px above the vertical centre of the header.
			gc.drawImage(imgSort, xPos, bounds.y + (bounds.height / 2) - y);
			ins.close();
			imgSort.dispose();
		}
		catch (IOException ex)
		{
		}
	}

	/**
	 * See {@link TreeListRendererBase#paintColumnMoveInidcator(GC, boolean, TreeListColumn)}
	 */
	public void paintColumnMoveInidcator(GC gc, boolean columnMoveBefore, TreeListColumn columnMovingTo)
	{
		// Moving before the target puts the marker one pixel left of the column; moving after puts
		// it on the column's last pixel. For example x=40, width=60 gives 39 or 99.
		int posX = (columnMoveBefore == true) ? (columnMovingTo.getBounds().x - 1) : (columnMovingTo.getBounds().x + columnMovingTo
				.getBounds().width - 1);
		paintMoveIndicator(gc, posX, columnMovingTo.getBounds().y, columnMovingTo.getBounds().height);
	}

	/**
	 * See {@link TreeListRendererBase#paintSpanMoveIndicator(GC, boolean, TreeListColumnSpan)}
	 */
	public void paintSpanMoveIndicator(GC gc, boolean spanMoveBefore, TreeListColumnSpan spanMovingTo)
	{
		// Base painting runs first; the position is then computed the same way as for columns.
		super.paintSpanMoveIndicator(gc, spanMoveBefore, spanMovingTo);
		int posX = (spanMoveBefore == true) ? (spanMovingTo.getBounds().x - 1) : (spanMovingTo.getBounds().x
				+ spanMovingTo.getBounds().width - 1);
		paintMoveIndicator(gc, posX, spanMovingTo.getBounds().y, spanMovingTo.getBounds().height);
	}

	/**
	 * See {@link TreeListRendererBase#paintMovingColumn(GC, TreeListColumn, Rectangle)}
	 */
	public void paintMovingColumn(GC gc, TreeListColumn currentDragColumn, Rectangle bounds)
	{
		// The old alpha is saved so the translucent drag image does not carry over into later
		// painting; it is restored after the text.
		int alphaOld = gc.getAlpha();
		// 180 of 255 leaves the dragged header partly see-through.
		gc.setAlpha(180);
		Color colorBack = new Color(gc.getDevice(), 235, 234, 219);
		gc.setBackground(colorBack);
		gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height);
		colorBack.dispose();

		paintColumnHeaderText(gc, currentDragColumn, bounds);
		gc.setAlpha(alphaOld);
	}

	/**
	 * See {@link TreeListRendererBase#paintGroupBox(GC, Rectangle, Font, String, boolean)}
	 */
	public void paintGroupBox(GC gc, Rectangle groupBoxBounds, Font font, String groupboxText, boolean groupsAvailable)
	{
		// The whole box is filled grey before any text is drawn.
		Color colorBack = new Color(gc.getDevice(), 155, 155, 155);
		gc.setBackground(colorBack);
		gc.fillRectangle(groupBoxBounds);

		// Text is drawn only when no groups exist, at x=6 rather than offset by the box's x,
		// vertically centred and raised 1 px; for example height 30 with text height 14 gives y=7.
		if (groupsAvailable == false)
		{
			Color colorBlack = new Color(gc.getDevice(), 0, 0, 0);
			gc.setForeground(colorBlack);
			Point extent = gc.textExtent(groupboxText);
			gc.drawText(groupboxText, 6, (groupBoxBounds.height / 2) - (extent.y / 2) - 1);
			colorBlack.dispose();
		}

		colorBack.dispose();
	}

	/**
	 * Color that is used for alternate row
	 * 
	 * @return {@link Color}
	 */
	public Color getColorAlternateBack()
	{
		return colorAlternateBack;
	}

	/**
	 * Color that is used for alternate row
	 * 
	 * @param colorAlternateBack
	 *            {@link Color}
	 */
	public void setColorAlternateBack(Color colorAlternateBack)
	{
		// dispose() disposes whichever color is held at that time, so a color passed here is
		// disposed with the renderer; the color it replaces is disposed now.
		if (this.colorAlternateBack != null && this.colorAlternateBack != colorAlternateBack)
		{
			this.colorAlternateBack.dispose();
		}
		this.colorAlternateBack = colorAlternateBack;
	}

	/**
	 * See {@link TreeListRendererBase#paintRowBackground(GC, TreeListRow, Rectangle, boolean, boolean)}
	 */
	public void paintRowBackground(GC gc, TreeListRow treeListRow, Rectangle bounds, boolean isAlternate, boolean isSelected)
	{
		// The selection fill applies in row-selection mode or with full-row highlight and wins
		// over the alternate fill. Unselected alternate rows get a color only if the view enables
		// one, and other rows are left untouched.
		if (((treeListView.getSelectionType() == SelectionType.Row) || treeListView.isFullRowHighlight()) && isSelected)
		{
			gc.setBackground(colorSelectionBack);
			gc.fillRectangle(bounds);
		}
		else if (isAlternate && treeListView.hasAlternateBackcolor())
		{
			gc.setBackground(colorAlternateBack);
			gc.fillRectangle(bounds);
		}

	}

	/**
	 * See {@link TreeListRendererBase#paintScrollBarsGap(GC, Rectangle)}
	 */
	public void paintScrollBarsGap(GC gc, Rectangle bounds)
	{
		// A fresh color is made for each call and disposed after the fill.
		Color colorBack = new Color(gc.getDevice(), 233, 233, 233);
		gc.setBackground(colorBack);
		gc.fillRectangle(bounds);
		colorBack.dispose();
	}

	/**
	 * See {@link TreeListRendererBase#paintGroupExpansionIndicator(GC, TreeListGroup, Rectangle, boolean)}
	 */
	public void paintGroupExpansionIndicator(GC gc, TreeListGroup group, Rectangle bounds, boolean expanded)
	{
		Display display = treeListView.getDisplay();
		// There is no width check and no childless case here, unlike paintExpansionIndicator; the
		// image goes 6 px right of and 1 px below the bounds origin.
		int xOffSet = bounds.x + 6;
		int yOffSet = bounds.y + 1;
		String imgName = expanded ? "Expanded.png" : "Collapsed.png";

		try
		{
			InputStream ins1 = XPTreeListRenderer.class.getResourceAsStream(imgName);
			Image expImage = new Image(display, ins1);
			gc.drawImage(expImage, xOffSet, yOffSet);
			ins1.close();
			expImage.dispose();
		}
		catch (IOException ex)
		{
		}
	}

	/**
	 * See {@link TreeListRendererBase#paintGroup(GC, TreeListGroup, Rectangle)}
	 */
	public void paintGroup(GC gc, TreeListGroup group, Rectangle bounds)
	{
		// The two created colors are disposed at the end; the black system color is not.
		Display display = treeListView.getDisplay();
		Color colorBack = new Color(display, 233, 233, 233);
		Color colorDarkGrey = new Color(display, 188, 188, 188);
		Color colorBlack = display.getSystemColor(SWT.COLOR_BLACK);
		gc.setBackground(colorBack);
		gc.fillRectangle(bounds);
		gc.setForeground(colorBlack);
		gc.drawString(getGroupText(group), bounds.x + 4, bounds.y + 4);
		gc.setForeground(colorDarkGrey);
		// The bottom line runs from x to x+width, one pixel past the last column inside bounds.
		gc.drawLine(bounds.x, (bounds.height + bounds.y) - 1, bounds.x + bounds.width, (bounds.y + bounds.height) - 1);
		colorDarkGrey.dispose();
		colorBack.dispose();

	}

	/**
	 * Selection background color
	 * 
	 * @return {@link Color}
	 */
	public Color getColorSelectionBack()
	{
		return colorSelectionBack;
	}

	/**
	 * Selection background color
	 * 
	 * @param colorSelectionBack
	 *            {@link Color}
	 */
	public void setColorSelectionBack(Color colorSelectionBack)
	{
		// dispose() disposes whichever color is held at that time, so a color passed here is
		// disposed with the renderer; the color it replaces is disposed now.
		if (this.colorSelectionBack != null && this.colorSelectionBack != colorSelectionBack)
		{
			this.colorSelectionBack.dispose();
		}
		this.colorSelectionBack = colorSelectionBack;
	}

	/**
	 * See {@link TreeListRendererBase#dispose()}
	 */
	public void dispose()
	{
		// Only the two renderer-owned background colors are released here; the view's dispose
		// listener frees the TextLayout.
		colorAlternateBack.dispose();
		colorSelectionBack.dispose();
		// The listener exists only if OS-theme following was on when initialize ran.
		if (settingsListener != null)
		{
			treeListView.getDisplay().removeListener(SWT.Settings, settingsListener);
		}
	}

	/**
	 * Selection text color, used for selected cell text
	 * 
	 * @param colorSelectionForeground
	 *            {@link Color}
	 */
	public void setColorSelectionForeground(Color colorSelectionForeground)
	{
		this.colorSelectionForeground = colorSelectionForeground;
	}

	/**
	 * Selection text color, used for selected cell text
	 * 
	 * @return {@link Color}
	 */
	public Color getColorSelectionForeground()
	{
		return colorSelectionForeground;
	}

	/**
	 * See {@link TreeListRendererBase#paintCellText(GC, String, TreeListRow, TreeListCell, Point, boolean)}
	 */
	public void paintCellText(GC gc, String text, TreeListRow row, TreeListCell cell, Point textPosition, boolean wordWrap)
	{
		// Base painting runs first; the block below changes the GC foreground only for selected
		// text.
		super.paintCellText(gc, text, row, cell, textPosition, wordWrap);

		// In row mode the row's selected flag decides. In cell mode the cell's own flag decides,
		// or with full-row highlight any selected cell in the row.
		if (((treeListView.getSelectionType() == SelectionType.Row) && row.isSelected())
				|| ((treeListView.getSelectionType() == SelectionType.Cell) && (cell.isSelected() || (treeListView
						.isFullRowHighlight() && row.hasSelectedCells()))))
		{
			gc.setForeground(colorSelectionForeground);
		}

		if (!wordWrap)
		{
			// Transparent drawing keeps the cell background painted earlier.
			gc.drawText(text, textPosition.x, textPosition.y, true);
		}
		else
		{
			// The layout is created only once, and its dispose listener is registered on the view
			// of the row being painted at that moment.
			if (textLayout == null)
			{
				textLayout = new TextLayout(gc.getDevice());

				row.getTreeListView().addDisposeListener(new DisposeListener()
				{

					@Override
					public void widgetDisposed(DisposeEvent e)
					{
						textLayout.dispose();
					}

				});
			}

			textLayout.setFont(gc.getFont());
			textLayout.setText(text);
			textLayout.setAlignment(SWT.LEFT);
			// The wrap width is the parent column's width, clamped to at least 1.
			textLayout.setWidth(cell.getParentColumn().getWidth() < 1 ? 1 : cell.getParentColumn().getWidth());
			textLayout.draw(gc, textPosition.x, textPosition.y);
		}
	}

	/**
	 * See {@link TreeListRendererBase#paintCellBackground(GC, TreeListCell, boolean, Rectangle)}
	 */
	public void paintCellBackground(GC gc, TreeListCell treeListCell, boolean selected, Rectangle bounds)
	{
		super.paintCellBackground(gc, treeListCell, selected, bounds);

		// Base background painting runs first; selected cells are then covered with the selection
		// color.
		if (selected)
		{
			gc.setBackground(colorSelectionBack);
			gc.fillRectangle(bounds);
		}
	}

	/**
	 * Text color
	 * 
	 * @param colorForeground
	 *            {@link Color}
	 */
	public void setColorForeground(Color colorForeground)
	{
		this.colorForeground = colorForeground;
	}

	/**
	 * Text color
	 * 
	 * @return {@link Color}
	 */
	public Color getColorForeground()
	{
		return colorForeground;
	}

	/**
	 * See {@link TreeListRendererBase#paintCheckBox(GC, TreeListCell, Rectangle, int, EnCheckBoxState)}
	 */
	public void paintCheckBox(GC gc, TreeListCell cell, Rectangle bounds, int indent, EnCheckBoxState state)
	{
		String imgName = "";

		// Any state other than Checked or Unchecked, including null, maps to the intermediate
		// image.
		if (state == EnCheckBoxState.Checked)
		{
			imgName = "True_Check_XP.png";
		}
		else if (state == EnCheckBoxState.Unchecked)
		{
			imgName = "False_Check_XP.png";
		}
		else
		{
			imgName = "Intermediate_Check_XP.png";
		}

		// Delegates to the base overload that draws a check box from an image name.
		paintCheckBox(gc, cell, bounds, indent, imgName);
	}

	/**
	 * See {@link TreeListRendererBase#paintCheckBox(GC, TreeListCell, Rectangle, int, boolean)}
	 */
	@Override
	public void paintCheckBox(GC gc, TreeListCell cell, Rectangle bounds, int indent, boolean checked)
	{
		// false maps to the unchecked image and true to the checked one, through the same
		// image-name overload.
		String imgName = (checked == false) ? "False_Check_XP.png" : "True_Check_XP.png";
		paintCheckBox(gc, cell, bounds, indent, imgName);
	}

	/**
	 * Draws one horizontal line across backRect, y rows below its top, with a temporary color that
	 * is disposed straight away.
	 */
	private void drawLine(GC gc, Display display, Rectangle backRect, int y, int r, int g, int b)
	{
		Color col1 = new Color(display, r, g, b);
		gc.setForeground(col1);
		gc.drawLine(backRect.x, backRect.y + y, backRect.width + backRect.x - 1, backRect.y + y);
		col1.dispose();
	}

	/**
	 * See {@link TreeListRendererBase#paintProgressBar(GC, TreeListCell, Rectangle, int, int, int, int)}
	 */
	@Override
	public void paintProgressBar(GC gc, TreeListCell cell, Rectangle bounds, int marginVertical, int minValue,
			int maxValue, int value)
	{
		// Bar segments are 6 px wide, and each step between white separators is 6 + 2 = 8 px.
		int partWidth = 6;

		Display display = treeListView.getDisplay();
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

		// mv is the vertical margin and mr a fixed 3 px right margin, both taken off the black
		// outline.
		int mv = marginVertical;
		int mr = 3;

		// border
		gc.drawLine(bounds.x + 3, bounds.y + 1 + mv, bounds.x + bounds.width - 3 - mr, bounds.y + 1 + mv);
		// Single points at the corners, with lines starting 3 px in, give the outline rounded
		// corners.
		gc.drawPoint(bounds.x + 2, bounds.y + 2 + mv);
		gc.drawLine(bounds.x + 1, bounds.y + 3 + mv, bounds.x + 1, bounds.y + bounds.height - 3 - mv);

		gc.drawPoint(bounds.x + 2, bounds.y + bounds.height - 2 - mv);

		// right
		gc.drawPoint(bounds.x + bounds.width - 2 - mr, bounds.y + 2 + mv);
		gc.drawLine(bounds.x + bounds.width - 1 - mr, bounds.y + 3 + mv, bounds.x + bounds.width - 1 - mr, bounds.y + bounds.height
				- 3 - mv);
		gc.drawPoint(bounds.x + bounds.width - 2 - mr, bounds.y + bounds.height - 2 - mv);

		gc.drawLine(bounds.x + 3, bounds.y + bounds.height - 1 - mv, bounds.x + bounds.width - 3 - mr, bounds.y + bounds.height - 1
				- mv);

		gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
		gc.drawLine(bounds.x + 2, bounds.y + 3 + mv, bounds.x + 2, bounds.y + bounds.height - 3 - mv);
		gc.drawLine(bounds.x + bounds.width - 2 - mr, bounds.y + 4 + mv, bounds.x + bounds.width - 2 - mr, bounds.y
				+ bounds.height - 3 - mv);

		// The interior inside the outline is filled white before the value bar is drawn.
		Rectangle backRect = new Rectangle(bounds.x + 3, bounds.y + 2 + mv, bounds.width - 5 - mr, bounds.height - 2 * mv - 3);
		gc.fillRectangle(backRect);

		// value

		double percent = (double) (value - minValue) / (maxValue - minValue);

		// The track is width-mr-8 px; for example width 100 gives 89 px, and value 50 in 0..100
		// gives 0.5, so 44 px after truncation.
		int valuePx = (int) ((bounds.width - mr - 8) * percent);

		Color colBack = new Color(display, 131, 174, 118);
		gc.setBackground(colBack);

		// The bar starts at a fixed x+5 and y+8, not offset by mv; its height is height-2*mv-7.
		Rectangle rectBar = new Rectangle(bounds.x + 5, bounds.y + 8, valuePx, bounds.height - 2 * mv - 7);
		gc.fillRectangle(rectBar);
		colBack.dispose();

		// Shading lines are drawn on the bar's top six rows and on rows 1, 2 and 5 counted up from
		// its bottom.
		drawLine(gc, display, rectBar, 0, 179, 149, 142);
		drawLine(gc, display, rectBar, 1, 153, 200, 142);
		drawLine(gc, display, rectBar, 2, 164, 212, 152);
		drawLine(gc, display, rectBar, 3, 195, 227, 186);
		drawLine(gc, display, rectBar, 4, 164, 212, 152);
		drawLine(gc, display, rectBar, 5, 141, 188, 130);

		drawLine(gc, display, rectBar, rectBar.height - 1, 152, 200, 140);
		drawLine(gc, display, rectBar, rectBar.height - 2, 143, 188, 130);
		drawLine(gc, display, rectBar, rectBar.height - 5, 118, 166, 106);

		// One separator for each full 8 px step; a 44 px bar gives count 5.
		int count = rectBar.width / (partWidth + 2);

		// white separators between the bar segments
		gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
		gc.setLineWidth(2);

		// Separators fall at x + i*8 + 4 for i = 1..count; with x=0 that is 12, 20, 28, 36 and 44.
		for (int i = 1; i < count + 1; i++)
		{
			gc.drawLine(bounds.x + i * (partWidth + 2) + 4, bounds.y + 3 + mv, bounds.x + i * (partWidth + 2) + 4, bounds.y
					+ bounds.height - mv - 3);
		}

		// The line width is reset so later painting is not drawn 2 px wide.
		gc.setLineWidth(1);
	}

	/**
	 * See {@link TreeListRendererBase#paintRangeBorder(GC, SelectionRangeData)}
	 */
	@Override
	public void paintRangeBorder(GC gc, SelectionRangeData selectionRange)
	{
		Display display = treeListView.getDisplay();
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));

		Rectangle bounds = selectionRange.getSelectionRange();

		if (treeListView.isShowCellSelectionBorder())
		{
			// The 3 px border is drawn only when the view shows a cell selection border.
			gc.setLineWidth(3);
			gc.drawRectangle(bounds);
		}

		// drag copy rect

		if (treeListView.isAllowDragCopy())
		{
			// The small square at the bottom-right corner uses the current line width: 3 if the
			// border was drawn, otherwise whatever the GC already had.
			gc.drawRectangle(new Rectangle(bounds.x + bounds.width - 2, bounds.y + bounds.height - 2, 3, 3));
			gc.setLineWidth(1);
			gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
			gc.drawRectangle(selectionRange.getDragCopyBounds());
		} else
		{
			// Both branches end with line width 1, so later painting is unaffected.
			gc.setLineWidth(1);
		}
	}

	/**
	 * Current detected XP theme
	 * 
	 * @return int theme
	 */
	public int getCurrentTheme()
	{
		return currentTheme;
	}

	/**
	 * Current detected XP theme
	 * 
	 * @param currentTheme
	 *            int theme
	 */
	public void setCurrentTheme(int currentTheme)
	{
		// The value takes effect on the next paint, but a registered Settings listener can
		// overwrite it.
		this.currentTheme = currentTheme;
	}

	/**
	 * 
	 * Whether the current OS XP theme is detected and followed.
	 */

	public void setUseOSTheme(boolean useOSTheme)
	{
		// Must be set before initialize; a later change neither registers nor removes the Settings
		// listener.
		this.useOSTheme = useOSTheme;
	}

	/**
	 * 
	 * Whether the current OS XP theme is detected and followed.
	 */

	public boolean isUseOSTheme()
	{
		return useOSTheme;
	}

}
