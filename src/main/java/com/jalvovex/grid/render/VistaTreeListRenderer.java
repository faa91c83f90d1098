/*
 * Paints a tree-list grid by overriding the hooks of TreeListRendererBase: column and span
 * headers, row headers, group rows and the group box, selected rows and cells, check boxes,
 * progress bars, range borders, and the expansion and sort icons. initialize must run before any
 * paint method, because the paint methods read the inherited treeListView field and
 * colorAlternateBack. Most paint methods allocate their Colors per call and dispose them before
 * returning. Colors from getSystemColor belong to the display and are never disposed here. Icon
 * images are loaded from classpath resources on each paint and disposed right after drawing.
 * dispose releases the alternate back color and removes the display listener that initialize
 * registered.
 */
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
 * Vista Renderer implementation. 
 *
 */
public class VistaTreeListRenderer extends TreeListRendererBase {

	/**
	 * Allocated in initialize and owned by the renderer: dispose() releases it, and
	 * setColorAlternateBack releases the color it replaces. paintRowBackground fills alternate
	 * unselected rows with it.
	 */
	private Color colorAlternateBack = null;
	/**
	 * Holds a display system color after initialize, so callers must not dispose it.
	 * setColorForeground stores whatever reference it is given.
	 */
	private Color colorForeground = null;

	private int currentTheme;
	/**
	 * The listener reference is kept so the same instance can be removed from the display later,
	 * because SWT removes listeners by identity.
	 */
	private Listener settingsListener;
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#initialize(com.jalvovex.grid.TreeListView)
	 */
	@Override
	public void initialize(TreeListView treeListView) 
	{
		// Base setup runs first, and the display is read from treeListView just after it.
		super.initialize(treeListView);
				
		Display display = treeListView.getDisplay();
		
		currentTheme =  0;
		
		// This color is allocated, unlike the system colors, so it must be disposed, either in
		// dispose() or when setColorAlternateBack replaces it.
		colorAlternateBack = new Color(display, 238, 238, 238);
		// The display owns system colors, so this reference is stored but never disposed.
		setColorForeground(display.getSystemColor(SWT.COLOR_BLACK));
		
				
		// Registered on the display once; dispose() removes it.
		if (settingsListener != null)
		{
			// A second initialize call would otherwise leave the earlier listener registered on
			// the display next to the new one.
			display.removeListener(SWT.Settings, settingsListener);
		}
		settingsListener = new Listener() 
		{
			public void handleEvent(Event event) {
				// Settings changes need no handling.
			}
		};
		// A display listener stays registered until it is removed. dispose() removes it using this
		// same reference.
		display.addListener(SWT.Settings, settingsListener);
	} //initialize
				
	
	/**
	 * Draw Tile over the cliping Rectangle. 
	 * 
	 * @param gc Display Graphic Context
	 * @param bounds Consider Bounds,
	 * @param color1 Color of the upper part.
	 * @param color2 Color of the lower part.
	 */
	private void drawOverBackground(GC gc,Rectangle bounds, Color color1, Color color2)
	{
		// Splits bounds into a top band of 40% of the height in color1 and a bottom band of 60% in
		// color2. For a height of 25 the top band is round(10.0) = 10 rows and the bottom band is
		// round(15.0) = 15 rows, starting 10 rows down.
		Rectangle r1 = new Rectangle(0,0,0,0);
				
		// Starting one pixel right and one pixel narrower leaves the left column for the edge line
		// that drawHoverOrSortedLines draws at bounds.x.
		r1.x = bounds.x + 1;
		r1.width = bounds.width - 1;
		r1.height = (int)Math.round(bounds.height * 0.4);
		r1.y = bounds.y;
		
		gc.setBackground(color1);
		gc.fillRectangle(r1);

		
		Rectangle r2 = new Rectangle(0,0,0,0);
		
		r2.x = r1.x;
		r2.width = r1.width;
		
		// The second band starts exactly where the first ends, so the bands neither overlap nor
		// leave a gap.
		r2.y = r1.y+r1.height;
		r2.height = (int)Math.round(bounds.height * 0.6);
		
		gc.setBackground(color2);
		gc.fillRectangle(r2);
	}
	
	/**
	 * Draw Over/Sorting indicator lines.
	 * 
	 * @param gc Display Graphic Context
	 * @param bounds Bounds. 
	 * @param colorLine Line Color
	 */
	private void drawHoverOrSortedLines(GC gc,Rectangle bounds, Color colorLine)
	{
		// Draws the bottom, left and right edges but no top edge. The last pixel inside bounds is
		// x + width - 1, which is why each coordinate subtracts one.
		gc.setForeground(colorLine);
		gc.drawLine(bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
		gc.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height - 1);
		gc.drawLine(bounds.x + bounds.width - 1, bounds.y, bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);
	}
	
	
	
	
		
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintSpan(org.eclipse.swt.graphics.GC, com.jalvovex.grid.TreeListColumnSpan, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	public void paintSpan(GC gc, TreeListColumnSpan span, Rectangle bounds) 
	{
		// The base span painting comes first, and the right border line is drawn over it.
		super.paintSpan(gc, span, bounds);
				
		Color colorBorder = new Color(gc.getDevice(), 213, 213, 213);
		
		int right =  bounds.x + bounds.width - 1;
		int bottom = bounds.y + bounds.height - 1;
		
		gc.setForeground(colorBorder);
		gc.drawLine(right, bounds.y, right, bottom);
		
		colorBorder.dispose();

	}
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintColumnHeader(org.eclipse.swt.graphics.GC, com.jalvovex.grid.TreeListColumn, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	public void paintColumnHeader(GC gc, TreeListColumn column, Rectangle bounds) 
	{
		// All colors for the hover, sorted and plain cases are allocated up front and all are
		// disposed afterwards, whichever branch runs.
		Color colorBorder = new Color(gc.getDevice(), 213, 213, 213);
		
		Color colorHoverFrom = new Color(gc.getDevice(), 227, 247, 255);
		Color colorHoverTo = new Color(gc.getDevice(), 186, 230, 253);
		Color colorLine = new Color(gc.getDevice(), 150, 217, 249);
		
		Color colorSortedFrom =  new Color(gc.getDevice(), 242, 249, 252);
		Color colorSortedTo =  new Color(gc.getDevice(), 220, 238, 247);
		
		int right =  bounds.x + bounds.width - 1;
		int bottom = bounds.y + bounds.height - 1;
		
		
		// Hover is checked first, so a hovered column that is also the sort column gets the hover
		// colors.
		if(column.isHovered())
		{
			drawOverBackground(gc, bounds,colorHoverFrom,colorHoverTo);
			drawHoverOrSortedLines(gc, bounds,colorLine);
		}
		else if(column ==   treeListView.getSortColumn())
		{
			drawOverBackground(gc, bounds,colorSortedFrom, colorSortedTo);
			drawHoverOrSortedLines(gc, bounds,colorLine);
		}
		else
		{
			// In the plain state, grouped columns get no right border line.
			if (!column.isGrouped()) 
			{
				gc.setForeground(colorBorder);
				gc.drawLine(right, bounds.y, right, bottom);
			}
		}
		
		colorBorder.dispose();
		colorHoverFrom.dispose();
		colorHoverTo.dispose();
		colorSortedFrom.dispose();
		colorSortedTo.dispose();
		colorLine.dispose();

		
		
		// The base header painting runs after the highlight, so whatever it draws sits on top of
		// the bands and lines.
		super.paintColumnHeader(gc, column, bounds);
	}
	
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintColumnHeaderBackground(org.eclipse.swt.graphics.GC, com.jalvovex.grid.TreeListColumn, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	public void paintColumnHeaderBackground(GC gc, TreeListColumn column,Rectangle bounds)
	{
		// The base background is painted first and then covered by the gradient below.
		super.paintColumnHeaderBackground(gc,column,bounds);
		
		Display display = treeListView.getDisplay();

		
		
		Color colorBackTo = new Color(gc.getDevice(), 241, 242, 244);
		// A system color, so only colorBackTo and colorBorder are disposed at the end.
		Color colorBackFrom = display.getSystemColor(SWT.COLOR_WHITE);
		
		Color colorBorder = new Color(gc.getDevice(), 213, 213, 213);
		
		gc.setForeground(colorBackFrom);
		gc.setBackground(colorBackTo);
		
		// Vertical gradient from the foreground (white) to the background color. The height is one
		// less than the bounds, which leaves the last row for the border line.
		gc.fillGradientRectangle(bounds.x, bounds.y, bounds.width, bounds.height - 1, true);
		
		//Gradient Rect does not fill the full area.
		int bottom = (bounds.y + bounds.height) - 1;
		
		int right = bounds.x + bounds.width;
		
		gc.setForeground(colorBorder);
		// Draws the border along the last row, bottom = y + height - 1, running to one pixel past
		// the right edge.
		gc.drawLine(bounds.x, bottom, right, bottom);
		
		colorBorder.dispose();
		colorBackTo.dispose();
		
	}
	
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintEmptyColumnHeader(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	public void paintEmptyColumnHeader(GC gc, Rectangle bounds)
	{
		// This override never reads the column, and it passes the null on to the base
		// paintColumnHeaderBackground.
		this.paintColumnHeaderBackground(gc,null,bounds);

		Color colorBorder = new Color(gc.getDevice(), 213, 213, 213);
		
		int right =  bounds.x + bounds.width - 1;
		int bottom = bounds.y + bounds.height - 1;
		
		gc.setForeground(colorBorder);
		gc.drawLine(right, bounds.y, right, bottom);
		
		colorBorder.dispose();

	}
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintRowHeader(org.eclipse.swt.graphics.GC, com.jalvovex.grid.TreeListRow, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	public void paintRowHeader(GC gc, TreeListRow row, Rectangle bounds)
	{
		Display display = treeListView.getDisplay();
		
		Color colorBorder = new Color(gc.getDevice(), 213, 213, 213);

		Color colorBackFrom = display.getSystemColor(SWT.COLOR_WHITE);
		Color colorBackTo = new Color(gc.getDevice(), 241, 242, 244);
		
		gc.setForeground(colorBackFrom);
		gc.setBackground(colorBackTo);
		
		// The gradient starts one row below bounds.y and is one pixel narrower and one row shorter
		// than the bounds.
		gc.fillGradientRectangle(bounds.x, bounds.y + 1, bounds.width - 1, bounds.height - 1, true);
		
		
		gc.setForeground(colorBorder);
		// The separator lies at bounds.y + bounds.height, the first row below the header's bounds.
		gc.drawLine(bounds.x, bounds.y + bounds.height, bounds.width - 1, bounds.y + bounds.height);
		
		colorBorder.dispose();
		colorBackTo.dispose();
	}
	
	
	

	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintRowHeaderBackGround(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	public void paintRowHeaderBackGround(GC gc, Rectangle bounds)
	{
		Color colorBorder = new Color(gc.getDevice(), 203, 199, 183);
		gc.setForeground(colorBorder);
		// Draws a vertical border from one row above bounds.y down to bounds.y + bounds.height.
		gc.drawLine(bounds.width - 1,bounds.y - 1, bounds.width - 1, bounds.height + bounds.y);
		
		colorBorder.dispose();
	}
	
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintExpansionIndicator(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Rectangle, org.eclipse.swt.graphics.Rectangle, boolean, boolean)
	 */
	@Override
	public void paintExpansionIndicator(GC gc, Rectangle expansionBounds,
			Rectangle bounds, boolean isExpanded,boolean hasChildren)
	{
		//Vista just do nothing if it's expanded and has no children.
		if(isExpanded && !hasChildren)
			return;
			
		
		
		// The icon is drawn 6 px right of and 1 px below the expansion area's origin.
		int expansionOffset = 6;
		int xOffSet = expansionBounds.x + expansionOffset;
		int yOffSet = expansionBounds.y + 1;
				
		// Draws only when the expansion area starts more than 6 px before the right edge of
		// bounds. With bounds x 0 and width 20 the limit is 14, so an area at x 10 is drawn and
		// one at x 15 is skipped.
		if(expansionBounds.x < (bounds.x + bounds.width) - expansionOffset )
		{
			Display display = treeListView.getDisplay();
			
			String imgName = isExpanded ? "Expanded.png" : "Collapsed.png";
			
			try 
			{
				// Class.getResourceAsStream resolves a relative name against that class's package.
				// XPTreeListRenderer is used without an import, so it is in this package, and the
				// icons are looked up next to this class.
				InputStream ins = XPTreeListRenderer.class.getResourceAsStream(imgName);
				
				
				// Image creation does not declare IOException, so the catch below covers only
				// ins.close(). The image is disposed right after drawing, so each paint allocates
				// and frees one image.
				Image expImage = new Image(display, ins);
				
				gc.drawImage(expImage,xOffSet,yOffSet);
				
				ins.close();
				
				expImage.dispose();
			} 
			catch (IOException e) {
				//do nothing
			}
		}
		
	}
	
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintColumnSortIndicator(org.eclipse.swt.graphics.GC, com.jalvovex.grid.TreeListColumn, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
    public void paintColumnSortIndicator(GC gc,TreeListColumn column,Rectangle bounds) 
    {
		// Unsorted columns and columns narrower than 25 px get no sort icon.
		if(column.getSortDirection() == SWT.NONE || bounds.width < 25) 
			return;
		
		try 
		{
			Display display = treeListView.getDisplay();
			
			String imgName = column.getSortDirection() == SWT.UP ? "Vista_Sort_Up.png" : "Vista_Sort_Down.png"; 
						
			// Here the resource is looked up relative to this class's own package.
			InputStream ins = VistaTreeListRenderer.class.getResourceAsStream(imgName);
			
			Image imgSort = new Image(display, ins);
			
			// The icon sits 2 px left of the header's center and 2 px below its top. For x 100 and
			// width 80 it is drawn at x 138.
			int xPos = bounds.x + (bounds.width / 2) - 2;
			
			gc.drawImage(imgSort, xPos , bounds.y + 2);
			
			ins.close();
			
			imgSort.dispose();
			
		} catch (IOException e) {
			//do nothing.
		}
	
	}
	
		
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintColumnMoveInidcator(org.eclipse.swt.graphics.GC, boolean, com.jalvovex.grid.TreeListColumn)
	 */
	@Override
	public void paintColumnMoveInidcator(GC gc,boolean columnMoveBefore, TreeListColumn columnMovingTo)
			
	{
	
		// Before the target, the line goes one pixel left of its left edge; after it, the line
		// goes on its last pixel column. For x 100 and width 50 that is 99 or 149.
		int posX = columnMoveBefore ? 
				columnMovingTo.getBounds().x - 1 : 
				columnMovingTo.getBounds().x + columnMovingTo.getBounds().width - 1;
				
		// The inherited paintMoveIndicator draws at that x over the target column's full height.
		paintMoveIndicator(gc,posX , columnMovingTo.getBounds().y ,columnMovingTo.getBounds().height);
		
	}
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintSpanMoveIndicator(org.eclipse.swt.graphics.GC, boolean, com.jalvovex.grid.TreeListColumnSpan)
	 */
	@Override
	public void paintSpanMoveIndicator(GC gc, boolean spanMoveBefore,
			TreeListColumnSpan spanMovingTo) 
	{
		// The base indicator is painted first, then the line is positioned the same way as for
		// columns.
		super.paintSpanMoveIndicator(gc, spanMoveBefore, spanMovingTo);
		
		int posX = spanMoveBefore ? 
				spanMovingTo.getBounds().x - 1 :
				spanMovingTo.getBounds().x + spanMovingTo.getBounds().width  - 1;
				
		paintMoveIndicator(gc,posX, spanMovingTo.getBounds().y, spanMovingTo.getBounds().height);
		
	}
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintMovingColumn(org.eclipse.swt.graphics.GC, com.jalvovex.grid.TreeListColumn, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	public void paintMovingColumn(GC gc, TreeListColumn currentDragColumn,Rectangle bounds) 
	{
		// The alpha is saved because the GC is shared. Without restoring it at the end, later
		// painting would stay translucent.
		int alphaOld = gc.getAlpha();
			
		// 180 of 255, so the dragged column partly shows what lies under it.
		gc.setAlpha(180);
		
		Color colorBack = new Color(gc.getDevice(), 235, 234, 219);
		gc.setBackground(colorBack);
		
		gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height);
		colorBack.dispose();
		
		// The header text is drawn while the reduced alpha is still set, so it is translucent too.
		paintColumnHeaderText(gc, currentDragColumn,  bounds);
		
		gc.setAlpha(alphaOld);
	}
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintGroupBox(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Rectangle, org.eclipse.swt.graphics.Font, java.lang.String, boolean)
	 */
	@Override
	public void paintGroupBox(GC gc, Rectangle groupBoxBounds, Font font,
			String groupboxText, boolean groupsAvailable) 
	{
		Color colorBack = new Color(gc.getDevice(), 213, 213, 213);			
	    
		gc.setBackground(colorBack);
	    
	    // The whole box is filled every time, whether or not groups exist.
	    gc.fillRectangle(groupBoxBounds);
	    
	    // The prompt text is drawn only when there are no groups.
	    if(!groupsAvailable)
	    {
	    	Color colorBlack = new Color(gc.getDevice(),0, 0, 0);

	    	gc.setForeground(colorBlack);
    	
	    	Point extent = gc.textExtent(groupboxText);
    	
	    	// Centers the text vertically, less one pixel. For a box 30 px high and text 14 px
	    	// high, yPos = 15 - 7 - 1 = 7.
	    	int yPos = groupBoxBounds.height / 2 - (extent.y /2)  - 1 ;
	    	
	    	gc.drawText(groupboxText, 6 ,yPos);
    	
	    	colorBlack.dispose();
	    }
		
		colorBack.dispose();
	}
	
	
	
	
	
	/**
	 * Returns the alternate background color.
	 *  
	 * @return the alternate background color.
	 */
	public Color getColorAlternateBack()
	{
		return colorAlternateBack;
	}
	
	/**
	 * Sets the alternate background color.
	 * 
	 * @param colorAlternateBack
	 */
	public void setColorAlternateBack(Color colorAlternateBack)
	{
		// The renderer takes ownership: the color given here is the one dispose() releases, and
		// the color it replaces is released now.
		if (this.colorAlternateBack != null && this.colorAlternateBack != colorAlternateBack)
		{
			// Passing the current color again skips disposal, so this path never leaves a disposed
			// color in the field.
			this.colorAlternateBack.dispose();
		}
		this.colorAlternateBack = colorAlternateBack;
	}
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintRowBackground(org.eclipse.swt.graphics.GC, com.jalvovex.grid.TreeListRow, org.eclipse.swt.graphics.Rectangle, boolean, boolean)
	 */
	@Override
	public void paintRowBackground(GC gc,TreeListRow treeListRow, Rectangle bounds, boolean isAlternate,	boolean isSelected) 
	{
		// A full-row highlight is drawn only in row-selection mode or with full-row highlight on.
		// Otherwise a selected cell is highlighted in paintCellBackground.
		if ((treeListView.getSelectionType() == SelectionType.Row || treeListView.isFullRowHighlight())
				&& isSelected) 
		{
			drawSelectedElement(gc, bounds,treeListRow);
		}
		else
		{
			// Only alternate rows are filled, and only when the view enables an alternate back
			// color. Other rows are left as they are.
			if (isAlternate && treeListView.hasAlternateBackcolor()) 
			{
				gc.setBackground(colorAlternateBack);
				gc.fillRectangle(bounds);
			}
		}

	}
	
	
	/**
	 * Draws the selection over a cell or row. 
	 * 
	 * @param gc The os graphic content.
	 * @param bounds Bounding Rectangle.
	 * @param element
	 */
	protected void drawSelectedElement(GC gc, Rectangle bounds,
			TreeListElement element) 
	{
		
		// Fills a vertical gradient, then draws a border with inset lines and corner points so the
		// frame looks rounded. For bounds 0,0,100,20: right is 99 and bottom is 20. The top and
		// bottom lines at y 0 and 19 run from x 3 to 96. The sides at x 1 and 98 run from y 2 to
		// 17. The corner points are (2,1), (2,18), (97,1) and (97,18).
		Color colorBorder = new Color(gc.getDevice(), 150, 217, 249);
		Color colorFrom =new Color(gc.getDevice(), 241, 248, 253);
		Color colorTo = new Color(gc.getDevice(), 213, 239, 252);
		
		
		int right = bounds.x + bounds.width - 1;
		// bottom is one past the last row, so the code uses bottom - 1 for the last row.
		int bottom = bounds.y + bounds.height;
				
		gc.setForeground(colorFrom);
		gc.setBackground(colorTo);
		// The gradient is one row shorter than the bounds, leaving the last row to the border
		// line.
		gc.fillGradientRectangle(bounds.x, bounds.y, bounds.width,	bounds.height - 1, true);

		gc.setForeground(colorBorder);
		gc.drawLine(bounds.x + 3, bottom - 1, right - 3, bottom - 1);
		gc.drawLine(bounds.x + 3, bounds.y, right - 3, bounds.y);

		gc.drawLine(bounds.x + 1, bounds.y + 2, bounds.x + 1, bottom - 3);
		gc.drawLine(right - 1, bounds.y + 2, right - 1, bottom - 3);

		gc.drawPoint(bounds.x + 2, bounds.y + 1);
		gc.drawPoint(bounds.x + 2, bottom - 2);
		gc.drawPoint(right - 2, bounds.y + 1);
		gc.drawPoint(right - 2, bottom - 2);
		
		colorBorder.dispose();
		colorFrom.dispose();
		colorTo.dispose();
	}
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintScrollBarsGap(org.eclipse.swt.graphics.GC, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	public void paintScrollBarsGap(GC gc, 	Rectangle bounds) 
	{
		Color colorBack = new Color(gc.getDevice(), 233, 233, 233);
				
		gc.setBackground(colorBack);
				
		// Fills the gap where the two scroll bars meet.
		gc.fillRectangle(bounds);
		
		colorBack.dispose();
	}
	
	


	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintGroupExpansionIndicator(org.eclipse.swt.graphics.GC, com.jalvovex.grid.TreeListGroup, org.eclipse.swt.graphics.Rectangle, boolean)
	 */
	@Override
	public void paintGroupExpansionIndicator(GC gc, TreeListGroup group,
			Rectangle bounds, boolean expanded)
	{
		
		
		Display display = treeListView.getDisplay();
		
		// Uses the same 6 px and 1 px offsets as paintExpansionIndicator. Unlike that method,
		// there is no width check, and it draws for both expansion states.
		int xOffSet = bounds.x + 6;
		int yOffSet = bounds.y + 1;
				
				
		String imgName = expanded ? "Expanded.png" : "Collapsed.png";
		
		try 
		{
			InputStream ins;
			
			ins = XPTreeListRenderer.class.getResourceAsStream(imgName);
			
			Image expImage = new Image(display, ins);
			
			gc.drawImage(expImage,xOffSet,yOffSet);
			
			ins.close();
			
			expImage.dispose();
		} 
		catch (IOException e) {
			//do nothing
		}
	}

	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintGroup(org.eclipse.swt.graphics.GC, com.jalvovex.grid.TreeListGroup, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	public void paintGroup(GC gc, TreeListGroup group, Rectangle bounds)
	{
		Display display =  treeListView.getDisplay();
		
		Color colorText = new Color(display, 0, 51, 153);
		
		Color colorLine = new Color(display, 176, 191, 222);
		
		// drawString without the transparency flag fills the text's background, so the text sits
		// on a white box.
		gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		
		String text = getGroupText(group);
		
		gc.setForeground(colorText);
		gc.drawString(text, bounds.x + 4, bounds.y + 4);
		
		Point textExt = gc.stringExtent(text);
		
		gc.setForeground(colorLine);
		
		// The line is vertically centered on the text. With a text height of 14 and bounds.y 100
		// it lies at y 7 + 100 + 5 = 112. It runs from 10 px past the text's end to 4 px short of
		// the right edge.
		int height = (int) (textExt.y / 2.0 ) + bounds.y + 5; 
		
		gc.drawLine(bounds.x + textExt.x + 10, height, bounds.x + bounds.width - 4, height);
		
		colorText.dispose();
		colorLine.dispose();
		
	}


	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#dispose()
	 */
	@Override
	public void dispose() 
	{
		// Releases the owned alternate color and removes the settings listener by the same
		// reference that was added.
		colorAlternateBack.dispose();
		treeListView.getDisplay().removeListener(SWT.Settings, settingsListener);
	}
	
	/**
	 * Created on the first word-wrapped paint and reused for every wrapped cell after that. A
	 * dispose listener on the tree list view releases it.
	 */
	private TextLayout textLayout;
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintCellText(org.eclipse.swt.graphics.GC, java.lang.String, com.jalvovex.grid.TreeListRow, com.jalvovex.grid.TreeListCell, org.eclipse.swt.graphics.Point, boolean)
	 */
	@Override
	public void paintCellText(GC gc, String text, TreeListRow row,
			TreeListCell cell, Point textPosition, boolean wordWrap) 
	{
		// The base text painting runs first, then the text is drawn here.
		super.paintCellText(gc, text, row, cell, textPosition, wordWrap);
						
		if(!wordWrap)
		{
			// Drawn transparent so the selection gradient or alternate back color under the text
			// stays visible.
			gc.drawText(text, textPosition.x, textPosition.y, true);
		}
		else
		{
			// The dispose listener is added only once, together with the layout.
			if(textLayout == null)
			{
				textLayout = new TextLayout(gc.getDevice());
				
				/* (non-Javadoc)
				 * @see org.eclipse.swt.widgets.Widget#addDisposeListener(org.eclipse.swt.events.DisposeListener)
				 */
				row.getTreeListView().addDisposeListener(new DisposeListener() {
					
					/* (non-Javadoc)
					 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
					 */
					@Override
					public void widgetDisposed(DisposeEvent e) {
						textLayout.dispose();
					}
				});
			}
						
			// The layout is shared by all cells, so font, text, alignment and width are set again
			// on every call.
			textLayout.setFont(gc.getFont());
			
			textLayout.setText(text);
									
			textLayout.setAlignment(SWT.LEFT);
			
			// Wraps at the parent column's width, not the cell bounds. SWT rejects a layout width
			// of zero or below (other than -1), so the width is clamped to at least 1.
			textLayout.setWidth(
					cell.getParentColumn().getWidth() < 1 ? 1 : cell.getParentColumn().getWidth() );
			
			textLayout.draw(gc, textPosition.x, textPosition.y);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintCellBackground(org.eclipse.swt.graphics.GC, com.jalvovex.grid.TreeListCell, boolean, org.eclipse.swt.graphics.Rectangle)
	 */
	@Override
	public void paintCellBackground(GC gc, TreeListCell treeListCell,
			boolean selected, Rectangle bounds) 
	{
		super.paintCellBackground(gc, treeListCell, selected, bounds);
		
		// No highlight is drawn while an editor is open for the cell, so the editor area is not
		// painted over.
		if(selected && !isEditorOpenedForCell(treeListCell) )
		{
			drawSelectedElement(gc, bounds,treeListCell);
		}
	}

	/**
	 * Set the Forground Color.
	 * 
	 * @param colorForeground The new forground color.
	 */
	public void setColorForeground(Color colorForeground) 
	{
		// Only the reference is stored. Unlike setColorAlternateBack, the old color is not
		// disposed.
		this.colorForeground = colorForeground;
	}

	/**
	 * Returns the forground color.
	 * 
	 * @return the forground color.
	 */
	public Color getColorForeground() 
	{
		return colorForeground;
	}
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintCheckBox(org.eclipse.swt.graphics.GC, com.jalvovex.grid.TreeListCell, org.eclipse.swt.graphics.Rectangle, int, com.jalvovex.common.widgets.EnCheckBoxState)
	 */
	@Override
	public void paintCheckBox(GC gc, TreeListCell cell, Rectangle bounds,int indent, EnCheckBoxState state) 
	{
		// Any state other than Checked or Unchecked, including null, falls through to the
		// intermediate image.
		String imgName ="";
		
		if(state == EnCheckBoxState.Checked)
		{
			imgName = "True_Check_Vista.png";
		}
		else if (state == EnCheckBoxState.Unchecked)
		{
			imgName = "False_Check_Vista.png";
		}
		else
		{
			imgName = "Intermediate_Check_Vista.png";
		}
		
		
		// Hands off to the overload that takes an image name.
		paintCheckBox(gc, cell, bounds, indent, imgName);
		
		
	}
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintCheckBox(org.eclipse.swt.graphics.GC, com.jalvovex.grid.TreeListCell, org.eclipse.swt.graphics.Rectangle, int, boolean)
	 */
	@Override
	public void paintCheckBox(GC gc, TreeListCell cell, Rectangle bounds,int indent, boolean checked) 
	{
		
		// The boolean form has only two images, so it never shows the intermediate state.
		String imgName = !checked ? 
				"False_Check_Vista.png" :
				"True_Check_Vista.png";
		
		paintCheckBox(gc, cell, bounds, indent, imgName);
				
		
	}
	

	/**
	 * Draws one horizontal line across backRect at row offset y. It allocates and disposes a color
	 * on each call.
	 */
	private void drawLine(GC gc, Display display, Rectangle backRect, int y,
			int r, int g, int b) {
				
		Color colorLine = new Color(display, r,g,b);
		gc.setForeground(colorLine);
		gc.drawLine(backRect.x, backRect.y + y, backRect.width + backRect.x - 1, backRect.y + y);
		colorLine.dispose();
	}
	
	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintProgressBar(org.eclipse.swt.graphics.GC, com.jalvovex.grid.TreeListCell, org.eclipse.swt.graphics.Rectangle, int, int, int, int)
	 */
	@Override
	public void paintProgressBar(GC gc, TreeListCell cell, Rectangle bounds,int marginVertical, int minValue, int maxValue, int value)
	{
		// partWidth sets the spacing of the white separators, and mr reserves 3 px on the right.
		int partWidth = 6;
		int mv = marginVertical;
		int mr = 3;
		
		Display display = treeListView.getDisplay();
		
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
				
		// The lines and single points trace a black outline with cut corners, inset by mv at top
		// and bottom and by mr on the right.
		gc.drawLine(bounds.x + 3, bounds.y + 1 + mv, bounds.x + bounds.width - 3 - mr, bounds.y + 1 +mv);
		
		gc.drawPoint(bounds.x + 2, bounds.y + 2 + mv);
		gc.drawLine(bounds.x + 1, bounds.y + 3 + mv, bounds.x + 1, bounds.y + bounds.height - 3 - mv);
		gc.drawPoint(bounds.x + 2, bounds.y + bounds.height - 2 - mv);
		
		gc.drawPoint(bounds.x + bounds.width - 2 - mr, bounds.y + 2 + mv);
		gc.drawLine(bounds.x + bounds.width - 1 - mr, bounds.y + 3 + mv, bounds.x + bounds.width - 1 - mr, bounds.y + bounds.height - 3 - mv);
		gc.drawPoint(bounds.x + bounds.width - 2 - mr, bounds.y + bounds.height - 2 - mv);
			
			
		gc.drawLine(bounds.x  + 3, bounds.y + bounds.height - 1 - mv, bounds.x + bounds.width - 3 - mr, bounds.y + bounds.height - 1 - mv);

		gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
			
		gc.drawLine(bounds.x + 2, bounds.y + 3 + mv, bounds.x + 2,  bounds.y + bounds.height - 3 - mv);
		gc.drawLine(bounds.x + bounds.width - 2 - mr, bounds.y + 4 + mv, 
				bounds.x + bounds.width - 2- mr,  bounds.y + bounds.height - 3 - mv);
			
		
		// The white interior sits inside the outline: 3 px in from the left and 2 px below the top
		// inset.
		Rectangle backRect = new Rectangle( bounds.x + 3, bounds.y + 2 + mv,
				bounds.width - 5 - mr, bounds.height - 2*mv - 3);
		
		gc.fillRectangle(backRect);
		
		// The ratio is value - minValue over the range. With min 50, max 150 and value 90 it is
		// 0.4. When max equals min, the double division yields Infinity (or NaN when value equals
		// min), and the cast below turns that into Integer.MAX_VALUE or 0.
		double percent = ((double)(value - minValue) / (maxValue - minValue));

		// The usable track is bounds.width - mr - 8. For width 100 that is 89 px, and a ratio of
		// 0.4 gives 35.6, truncated to 35.
		int valuePx = (int) ((bounds.width - mr - 8) * percent);

		Color colBack = new Color(display,  131 , 174,  118 );
		gc.setBackground(colBack);
		
		// The bar starts 5 px right of bounds.x and 8 px below bounds.y. Its height is the bounds
		// height less both margins and 7 px more.
		Rectangle rectBar = new Rectangle(bounds.x + 5, bounds.y + 8, valuePx, bounds.height - 2*mv - 7);
		
		gc.fillRectangle(rectBar);
		
		colBack.dispose();
		
		
		// Fixed shading rows: six lines at the bar's top and three near its bottom, each in its
		// own color.
		drawLine(gc, display, rectBar, 0, 179, 149, 142);
		drawLine(gc, display, rectBar, 1, 153, 200, 142);
		drawLine(gc, display, rectBar, 2, 164, 212, 152);
		drawLine(gc, display, rectBar, 3, 195, 227, 186);
		drawLine(gc, display, rectBar, 4, 164, 212, 152);
		drawLine(gc, display, rectBar, 5, 141, 188, 130);
			
		drawLine(gc, display, rectBar, rectBar.height - 1, 152, 200, 140);
		drawLine(gc, display, rectBar, rectBar.height - 2, 143, 188, 130);
		drawLine(gc, display, rectBar, rectBar.height - 5, 118, 166, 106);
					
		
		// One separator for each full 8 px step of the bar. A 35 px bar gives 4.
		int count = rectBar.width / (partWidth + 2);
		
		gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
		
		gc.setLineWidth(2);
		
		// Separator i sits at bounds.x + 8i + 4. For i = 1 to 4 that is x + 12, 20, 28 and 36,
		// each 2 px wide, spanning the inner height.
		for(int i=1;i<=count;i++)
		{
			gc.drawLine(bounds.x + (i * (partWidth + 2)) + 4, bounds.y + 3 + mv, 
						bounds.x + (i * (partWidth + 2)) + 4, bounds.y + bounds.height - mv - 3);
		}
							
		// The line width is reset because the GC is shared and later painting expects 1 px lines.
		gc.setLineWidth(1);
	}

	/* (non-Javadoc)
	 * @see com.jalvovex.grid.render.TreeListRendererBase#paintRangeBorder(org.eclipse.swt.graphics.GC, com.jalvovex.grid.SelectionRangeData)
	 */
	@Override
	public void paintRangeBorder(GC gc, SelectionRangeData selectionRange) 
	{
		Display display = treeListView.getDisplay();
		
		gc.setForeground(display.getSystemColor(SWT.COLOR_BLACK));
		
		Rectangle bounds = selectionRange.getSelectionRange();
		
		//Cell Selection Border
		if(treeListView.isShowCellSelectionBorder())
		{
			// The 3 px width is still set when the drag-copy handle is drawn below.
			gc.setLineWidth(3);
			gc.drawRectangle(bounds);
		}
		
		//Drag Copy
		if(treeListView.isAllowDragCopy())
			gc.drawRectangle(new Rectangle(bounds.x + bounds.width - 2, bounds.y + bounds.height - 2, 3, 3));
		else
			gc.setLineWidth(1);
		
		//Drag Copy Rect.
		if(treeListView.isAllowDragCopy())
		{
			// The drag-copy bounds are outlined in white with a 1 px line.
			gc.setLineWidth(1);
			gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
			gc.drawRectangle(selectionRange.getDragCopyBounds()); 
		}
	}
	
}//class
