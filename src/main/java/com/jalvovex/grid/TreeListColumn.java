package com.jalvovex.grid;

import com.jalvovex.grid.editors.TreeListTextEditor;
import com.jalvovex.grid.enums.Align;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Defaults: visible, 100 px wide, min width 5, unsorted, editable with a text editor, resizable
 * and reorderable.
 */
public class TreeListColumn extends TreeListElement
{
	private static final int DEFAULT_WIDTH = 100;
	private static final int DEFAULT_MIN_WIDTH = 5;
	
	// visible
	private boolean visible;
	
	// width
	private int width = DEFAULT_WIDTH;
	
	// min width
	private int minWidth = DEFAULT_MIN_WIDTH;
	
	// grouped indicator
	private boolean grouped = false;
	
	// hovered indicator
	private boolean hovered = false;
	
	// resize bounds this is used so the a simple compare can be made if the mouse 
	// has moved over the resize bounds  
	private Rectangle resizeBounds;
			
	// sort direction
	private int sortDirection = SWT.NONE;
	
	// allow resize
	private boolean allowResize = true;
	
	// index in columns list
	private int index;
	
	// visible index
	private int visibleIndex; 
	
	// text
	private String text = "";
	
	// allow edit
	private boolean allowEdit = true;
	
	// editorClass
	private Class editorClass =  TreeListTextEditor.class;
	
	// if null then the editor class is used
	private Class filterRowEditorClass = null;
	
	// word wrap
	private boolean wordWrap = false;
	
	// column alignment
	private Align align = Align.Near;
	
	// header alignment
	private Align headerAlign = Align.Near;
	
	private TreeListColumnSpan columnSpan = null;
	
	private boolean inResize = false;
	
	private boolean allowReorder = true;
		
	public TreeListColumn(TreeListView treeListView)
	{
		super(treeListView);
		init(treeListView);
	}
	
	public TreeListColumn(TreeListColumnSpan columnSpan)
	{
		super(columnSpan.getTreeListView());
		// The span registers the column before init adds it to the view's columns.
		columnSpan.addColumn(this);
		
		init(columnSpan.getTreeListView());		
	}
	
	private void init(TreeListView treeListView) 
	{
		this.hovered = false;
		this.grouped = false;
		this.visible = true;
		this.setTreeListView(treeListView);
		// Every new column registers itself in the view's column list.
		treeListView.getColumns().add(this);		
	}	
	
	/**
	 * createFilterRowCell goes through this, so an override here also shapes filter row cells.
	 */
	public TreeListCell createCell(TreeListRow row)
	{
		TreeListCell cell = new TreeListCell(row);
		return cell;
	}	
	
	public TreeListCell createFilterRowCell(TreeListFilterRow filterRow){
		
		return createCell(filterRow);
	}
	
	public void setVisible(boolean visible)
	{
		this.visible = visible;		
	}
	
	public boolean isVisible() 
	{
		return visible;
	}
	
	public void setWidth(int width) 
	{
		// Not clamped to minWidth here.
		this.width = width;				
	}
	
	public int getWidth() 
	{
		return width;
	}

	public void setTreeListView(TreeListView treeListView) 
	{
		this.treeListView = treeListView;
	}

	public TreeListView getTreeListView() 
	{
		return treeListView;
	}
	
	void setGrouped(boolean grouped)
	{
		this.grouped = grouped;
	}
	
	public boolean isGrouped()
	{
		return grouped;
	}
	
	void setHovered(boolean hovered)
	{
		this.hovered = hovered;
	}
	
	public boolean isHovered()
	{
		return hovered;
	}

	void setBounds(Rectangle bounds)
	{
		super.setBounds(bounds);
		// The resize hot zone is 8 px wide, centred on the right edge: x=0 and width=100 give 96
		// to 104.
		int resX = bounds.width + bounds.x - 4;
		int resY = bounds.y;
		resizeBounds = new Rectangle(resX, resY, 8, bounds.height);
	}
	
	public Rectangle getResizeBounds()
	{
		return resizeBounds;
	}
	
	public void setSortDirection(int sortDirection)
	{
		// Comparators treat 0 (SWT.NONE) as unsorted and any value other than SWT.UP as
		// descending.
		this.sortDirection = sortDirection;
	}
	
	public int getSortDirection()
	{
		return sortDirection;
	}
	
	public void setAllowResize(boolean allowResize)
	{
		this.allowResize = allowResize;
	}
	
	public boolean isAllowResize()
	{
		return allowResize;
	}
	
	void setIndex(int index)
	{
		this.index = index;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	void setVisibleIndex(int visibleIndex)
	{
		this.visibleIndex = visibleIndex;
	}
	
	public int getVisibleIndex()
	{
		return visibleIndex;
	}
		
	void decVisibleIndex()
	{
		// No bounds check is made.
		visibleIndex--;
	}
	
	void incVisibleIndex()
	{
		visibleIndex++;
	}
	
	public void setMinWidth(int minwidth){
		minWidth = minwidth;
	}
	
	public int getMinWidth(){
		return minWidth;
	}
	
	public void setText(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return this.text;
	}

	public void toggleSortDirection(){
		// Only flips between UP and DOWN; an unsorted column stays unsorted.
		if(sortDirection == SWT.UP)
			setSortDirection(SWT.DOWN);
		else if(sortDirection == SWT.DOWN)
			setSortDirection(SWT.UP);
	}
	
	public TreeListColumn getPrevVisibleColumn()
	{
		// Relies on getSortedColumns being ordered so that array position equals visibleIndex;
		// returns null when no visible column precedes.
		for (int i = this.visibleIndex - 1; i >= 0; i--)
		{
			TreeListColumn prevColumn = getTreeListView().getColumns().getSortedColumns()[i];
			if (prevColumn.isVisible())
			{
				return prevColumn;
			}
		}
		return null;
	}
	
	public TreeListColumn getNextVisibleColumn()
	{
		// Bounded by the column count; returns null when no visible column follows.
		for (int i = this.visibleIndex + 1; i < getTreeListView().getColumns().size(); i++)
		{
			TreeListColumn nextColumn = getTreeListView().getColumns().getSortedColumns()[i];
			if (nextColumn.isVisible())
			{
				return nextColumn;
			}
		}
		return null;
	}
	
	public void setAllowEdit(boolean allowEdit)
	{
		this.allowEdit = allowEdit;
	}
	
	public boolean isAllowEdit()
	{
		return this.allowEdit;
	}
	
	public void setEditorClass(Class editorClass)
	{
		this.editorClass = editorClass;
	}
	
	public Class getEditorClass()
	{
		return this.editorClass;
	}
	
	/**
	 * Return the editor class that will be used by the row
	 */
	public Class getEditorClassForRow(TreeListRow row){
		
		// Ordinary rows go through getEditorClass so overrides apply; filter rows use
		// filterRowEditorClass, falling back to the editorClass field.
		Class result = getEditorClass();				
		if(row instanceof TreeListFilterRow){			
			// if row is filter row we return the filter row editor
			result =  filterRowEditorClass == null  ? editorClass : filterRowEditorClass; 
		}
		return result;			
	}
	
	
	public void setWordWrap(boolean wordWrap)
	{
		this.wordWrap = wordWrap;
	}
	
	public boolean isWordWrap()
	{
		return this.wordWrap;
	}
	
	public void setAlign(Align align)
	{
		this.align = align;
	}
	
	public Align getAlign()
	{
		return this.align;
	}
	
	
	public void setColumnSpan(TreeListColumnSpan columnSpan)
	{
		this.columnSpan = columnSpan;
	}
	
	public TreeListColumnSpan getColumnSpan()
	{
		return this.columnSpan;
	}
	
	public boolean hasColumnSpan()
	{
		if (columnSpan != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	void setInResize(boolean inResize)
	{
		this.inResize = inResize;
	}
	
	public boolean isInResize()
	{
		return this.inResize;
	}
	
	public void setAllowReorder(boolean allowReorder)
	{
		this.allowReorder = allowReorder;
	}
	
	public boolean isAllowReorder()
	{
		return this.allowReorder;
	}
	
	public void setHeaderAlign(Align headerAlign){
		
		this.headerAlign = headerAlign;
	}
	
	public Align getHeaderAlign(){
		
		return headerAlign;
	}
	
	public void setFilterRowEditorClass(Class filterRowEditorClass){
		
		this.filterRowEditorClass = filterRowEditorClass;
	}
	
	public Class getFilterRowEditorClass(){
		
		return this.filterRowEditorClass;
	}
}
