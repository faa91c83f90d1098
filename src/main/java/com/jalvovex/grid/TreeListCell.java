package com.jalvovex.grid;

import com.jalvovex.grid.enums.Align;
import com.jalvovex.grid.render.TreeListRendererBase;
import com.jalvovex.grid.validation.ErrorProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;

public class TreeListCell extends TreeListElement implements IDataElement 
{
	// parent row
	private TreeListRow parentRow;
	
	// parent column
	private TreeListColumn parentColumn;
	
	// cell value
	private Object value;
	
	// image
	private Image cellImage ;
	
	// text position for usage in the rendering
	private Point textPosition;
	
	// show text indicator
	private boolean showText = true;
	
	// background color
	private Color defaultBackground;
	
	// foreground color
	private Color defaultForeground;
	
	// font 
	private Font defaultFont;
	
	private Point textExtent;
	
	protected boolean isTextCut = false;
	
	public TreeListCell(TreeListRow parent)
	{
		this(parent, "");
	}
	
	/**
	 * Before the first paint textExtent is null and the column width is returned; afterwards it is
	 * text width plus the text offset inside the cell plus 2, e.g. 60 + (115 - 100) + 2 = 77.
	 */
	public int getFullWidth(){
		int result = getParentColumn().getWidth();
				
		if(textExtent != null && textPosition != null)
			result = textExtent.x + (textPosition.x - bounds.x) + 2;
		
		return result;
	}
	public TreeListCell(TreeListRow parent, Object value)
	{
		super(parent);
		// Adding to the row's cell collection is what sets parentRow, so every getter that reaches
		// the view depends on this line.
		parent.getCells().add(this);
		this.value = value;
		textPosition = new Point(0, 0);
	}
	
	public Color getForeground() 
	{
		// An unset foreground falls back to the view's; background and font have no fallback and
		// return null.
		if (defaultForeground == null)
		{
			return this.getParentRow().getTreeListView().getForeground();
		}
		else
		{
			return defaultForeground;
		}
	}

	public void setForeground(Color foreground) 
	{
		// Null clears the override; a disposed resource is rejected before the whole view redraws.
		checkWidget();
		if (foreground != null && foreground.isDisposed())
		{
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		}
		this.defaultForeground = foreground;
		this.getParentRow().getTreeListView().redraw();
	}
	
	public Font getFont()
	{
		return defaultFont;
	}
	
	public void setFont(Font font)
	{		
		checkWidget();
		
		if (font != null && font.isDisposed())
		{
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		}		
		this.defaultFont = font;
		this.getParentRow().getTreeListView().redraw();
	}
	
	public Color getBackground() 
	{
		return defaultBackground;
	}

	public void setBackground(Color background) 
	{
		checkWidget();
		if (background != null && background.isDisposed())
		{
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		}
		this.defaultBackground = background;
		this.getParentRow().getTreeListView().redraw();
	}
	
	public int getSelectionIndex()
	{
		return this.parentRow.getSelectionIndex();
	}
	
	void setParentRow(TreeListRow parentRow)
	{
		this.parentRow = parentRow;
	}
	
	public TreeListRow getParentRow()
	{
		return this.parentRow;
	}	
	
	public void setParentColumn(TreeListColumn parentColumn)
	{
		this.parentColumn = parentColumn;
	}
	
	public TreeListColumn getParentColumn()
	{
		return this.parentColumn;
	}
	
	public void setValue(Object value)
	{
		this.value = value;
	}
	
	public Object getValue()
	{
		return this.value;
	}
	
	public String getText() 
	{
		return value == null ? "" : getValue().toString();
	}
	
	public void paint(GC gc, TreeListRow row, TreeListRendererBase renderer, Rectangle bounds, int indent, int expansionWidth, boolean isActive)
	{
		final int offSetTextX = 5;
		// With full-row highlight and selected cells in the row, the cell background is not
		// painted.
		if (!row.hasSelectedCells() || !row.getTreeListView().isFullRowHighlight())
		{
			// paint cell background
			paintCellBackground(gc, renderer, bounds);
		}
		// if the cell is active then paint the focus rectangle		
		if (isActive && (!row.getTreeListView().isInEditMode() || getTreeListView().isShowFocusRectangleInEditMode()))
		{				
			renderer.paintFocusRectangle(gc, this, bounds);	
		}		
		
		Align align = this.parentColumn.getAlign();
		
		textExtent = gc.stringExtent(this.getText());		
		// Recomputed on every paint; the image and then the error icon push it right, in that
		// order.
		this.textPosition.x = bounds.x + offSetTextX + indent + expansionWidth; 
		
		// paint cell image
		if (this.cellImage != null) 
		{
			paintCellImage(gc, bounds);
		}
		
		// if cell has an error
		if (getTreeListView().getErrorProvider().hasCellError(this))
		{
			// paint error
			paintCellError(gc, bounds, getTreeListView().getErrorProvider());
		}
		
		// Text is drawn only if its start lies inside the cell.
		if (this.showText &&
			this.textPosition.x < bounds.x + bounds.width)
		{
    		// Centres text vertically: height 20 and text height 14 give bounds.y + 10 - 7 =
    		// bounds.y + 3.
    		this.textPosition.y = bounds.y + bounds.height / 2;
    		this.textPosition.y -= textExtent.y / 2;
    		
    		//paint cell text
    		paintCellText(gc, row, bounds, "...", align,  textExtent);	    		
		}		
	}
	
	protected void paintCellError(GC gc, Rectangle bounds, ErrorProvider errorProvider)
	{
		final int offSetImgX = 4;		
		
		if (this.textPosition.x < bounds.x + bounds.width - errorProvider.getErrorImage().getBounds().width + offSetImgX) 
		{
			gc.drawImage(errorProvider.getErrorImage(), bounds.x + 1, bounds.y + bounds.height / 2 - errorProvider.getErrorImage().getBounds().height / 2);
		}
		// With a cell image the text is shifted only by the image, not also by the error icon.
		if (cellImage == null)
		{
			this.textPosition.x += errorProvider.getErrorImage().getBounds().width + offSetImgX;
		}
	}
	
	public void paintCellText(GC gc, TreeListRow row, Rectangle bounds, String elliptify, Align align, Point textExtent){
			
		ShortText st = new ShortText(getText(), false);			
		boolean wordWrap = this.parentColumn.isWordWrap();
		// Center and Far place the text as the headers do, never left of the near position.
		if (align == Align.Center)
		{
			textPosition.x = Math.max(textPosition.x, bounds.x + bounds.width / 2 - textExtent.x / 2);
		}
		else if (align == Align.Far)
		{
			textPosition.x = Math.max(textPosition.x, bounds.x + bounds.width - textExtent.x - 5);
		}
		// With word wrap the text is not shortened and isTextCut keeps its previous value.
		if (!wordWrap)
		{
			st = getShortText(gc, st.getText(), bounds.width - (textPosition.x - bounds.x), elliptify);
			isTextCut = st.isTextCut();
		}
		
		row.getTreeListView().getRenderer().paintCellText(gc, st.getText(), row, this, textPosition, wordWrap);
		
	}	
	
	public void paintCellImage(GC gc, Rectangle bounds)
	{
		final int offSetImgX = 4;
		
		if (this.textPosition.x < bounds.x + bounds.width - cellImage.getBounds().width + offSetImgX) 
		{
			int posImgY = bounds.y + bounds.height / 2;
			posImgY -= cellImage.getBounds().height / 2;
			
			gc.drawImage(cellImage, this.textPosition.x, posImgY);
		}
		// Shifts even when the image was not drawn, so the text start stays past the image slot.
		this.textPosition.x += cellImage.getBounds().width + offSetImgX;		
	}
	
	public void paintCellBackground(GC gc, TreeListRendererBase renderer, Rectangle bounds)
	{
		renderer.paintCellBackground(gc, this,this.isSelected(), bounds);
	}
	
	public void setCellImage(Image cellImage)
	{
		this.cellImage = cellImage;
	}
	
	public Image getCellImage()
	{
		return this.cellImage;
	}

	@Override
	public TreeListView getTreeListView() 
	{
		return parentRow.getTreeListView();
	}
	
	public void onMouseDown(MouseEvent e){}

	public void onMouseUp(MouseEvent e){
		
	}
	
	public void onMouseMove(MouseEvent e){}
	    
    public TreeListRow getRow(){
    	return this.parentRow;
    }
    
    public Point getTextPosition(){
    	return textPosition;
    }
    
    public void setShowText(boolean showText) {
		this.showText = showText;
	}   
    
    public boolean isShowText(){
    	return showText;
    }    
    
    protected void redrawCell()
    {
    	if (bounds != null)
		{
			this.getTreeListView().redraw(bounds.x, bounds.y, bounds.width, bounds.height, true);
		}
    }
    
    public Rectangle getEditorBounds()
    {
    	final int staticOffSet = 5;
    	// The editor starts 5 px left of the text and ends 1 px before the cell's right edge:
    	// x=100, width=80 and text x=125 give x=120, width=59.
    	int posX = this.getTextPosition().x - staticOffSet;
    	int width = this.getBounds().width + (this.getBounds().x - this.getTextPosition().x) + staticOffSet - 1;
    	
    	TreeListRow parentRow = this.getParentRow();
    	    	
    	if (parentRow != null && parentRow.getBounds() != null)
    	{
    		return new Rectangle(posX, parentRow.getBounds().y + 1, width, parentRow.getBounds().height - 1);
    	}
    	else
    	{
    		// Without row bounds an empty rectangle is returned.
    		return new Rectangle(0,0,0,0);
    	}
    	
    }

    public boolean isTextCut(){
    	
    	return isTextCut;
    }

	@Override
	public Object getData() {
		// Row data takes precedence; the cell's own data is used only when there is no row.
		TreeListRow row = getRow();
		if(row != null){
			return row.getData();
		}
		else
		{
			return super.getData();
		}
	}
	
	public void onKeyDown(Event e){
		
	}
	
	public boolean isEmpty(){
		
		Object value = getValue();
		if(value == null)
			return true;
		else
			return value.toString().isEmpty();
	}
}
