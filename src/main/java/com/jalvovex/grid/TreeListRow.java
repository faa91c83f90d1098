/*
 * A row of a tree-list grid holds one cell per column, an optional collection of child rows, and
 * links to its parent row, group, neighbouring rows and the collection that contains it. The
 * constructors attach a new row either to the view's top-level rows, by appending it or inserting
 * it after another row, or to a parent row's children. paint lays out the cell of each visible,
 * ungrouped column from the column's bounds, indents the tree column, records where the expansion
 * indicator goes and reports painted selected cells to the view. dispose takes the row out of its
 * parent collection, then cleanup drops the row's links, clears its children and takes the row out
 * of the view's selected elements.
 */
package com.jalvovex.grid;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class TreeListRow extends TreeListElement implements IDataElement
{
	private boolean childrenLazy;
	private int height;	
	private TreeListRow parentRow;
	private TreeListGroup parentGroup;
	private boolean isExpanded;
	private int visibleIndex; // The visible index indicates where the row will be displayed in the listbox
	private int indent;
	private boolean visible;
	
	private TreeListCellCollection cells;
	private TreeListRowCollection children;
	
	private TreeListRowCollection parentCollection;
	
	private Rectangle expansionBounds;
	private TreeListRow previousRow;
	private TreeListRow nextRow;
	private Rectangle resizeBounds;
	private boolean allowResize = true;
	private Object tag = null;
	
	/**
	 * This constructor calls no setDefaults and joins no collection, so cells, expansion bounds
	 * and the parent collection stay null, height stays zero and visible stays false until they
	 * are set.
	 */
	public TreeListRow(TreeListView treeListView, int style)
	{
		super(treeListView, style);
	}	

	public TreeListRow(TreeListView treeListView)
	{
		super(treeListView);		
		setDefaults(treeListView);										
		// add records that collection as the row's parent collection and copies the collection's
		// parent row into the row.
		treeListView.getRows().add(this);
	}
	
	public TreeListRow(TreeListView treeListView, TreeListRow previousRow)
	{
		super(treeListView);		
		setDefaults(treeListView);
								
		// The row goes after previousRow in the top-level rows; a null previousRow puts the
		// row first.
		treeListView.getRows().insertAfter(this, previousRow);
	}

	/**
	 * The constructors call this before the row joins a collection, because add reads isVisible to
	 * decide whether to set the indent.
	 */
	protected void setDefaults(TreeListView treeListView)
	{
		height = treeListView.getRowHeight();
		visible = true;
		isExpanded = false;
		expansionBounds = new Rectangle(0,0,0,0);
		cells = new TreeListCellCollection(this);		
	}
	
	public TreeListRow(TreeListRow parentRow)
	{
		super(parentRow);
		// The view must be set first, because setDefaults reads the row height from treeListView.
		setTreeListView(parentRow.getTreeListView());
		setDefaults(treeListView);
		// Joining the parent's children gives this row its parent row and, since setDefaults made
		// it visible, an indent 18 pixels past the parent's.
		parentRow.getChildren().add(this);
	}
		
	@Override
	void setBounds(Rectangle bounds)
	{
		super.setBounds(bounds);
		int resX = 0;
		// The resize strip is 8 pixels tall and centred on the row's bottom edge, e.g. a row at
		// y=100 with height 20 gets a strip from y=116 to y=124, running from x=0 across the
		// row-header width.
		int resY = bounds.height+bounds.y-4;
		resizeBounds = new Rectangle(resX, resY, treeListView.getRowHeaderWidth(), 8); 						
	}	
	
	public void ensureFilledCells()
	{
		// Any existing cells are dropped, and each column then creates its cell for this row.
		cells = new TreeListCellCollection(this);						

		for (TreeListColumn column : treeListView.getColumns().getAll())
		{
			column.createCell(this);
		}		
	}

	public boolean hasCells()
	{
		if (cells != null)
		{
			return true;
		}

		return false;
	}

	public boolean hasSelectedCells()
	{
		// Reads the field directly, so it returns false for a row without cells instead of
		// creating a collection the way getCells does.
		if (!hasCells())
		{
			return false;
		}
		
		for (TreeListCell cell : cells.getAll())
		{
			if (cell.isSelected())
			{
				return true;
			}
		}
		
		return false;
	}

	public void setAllowResize(boolean allowResize)
	{
		this.allowResize = allowResize;
	}
	
	public boolean isAllowResize()
	{
		return allowResize;
	}
	
	public void setChildrenLazy(boolean childrenLazy)
	{
		this.childrenLazy = childrenLazy;
	}

	public boolean isChildrenLazy()
	{
		return childrenLazy;
	}
	
	public void setHeight(int height)
	{
		this.height = height;
	}

	public int getHeight()
	{
		return this.height;
	}

	void setParentRow(TreeListRow parentRow)
	{
		this.parentRow = parentRow;
	}
	
	public TreeListRow getParentRow()
	{
		return parentRow;
	}

	public void setExpanded(boolean expanded)
	{
		// The expand event and the redraw happen even when the value does not change.
		this.isExpanded = expanded;
		treeListView.fireRowExpand(this);
		treeListView.redraw();
	}
	
	public boolean isExpanded()
	{
		return this.isExpanded;
	}
	
	void setVisibleIndex(int visibleIndex)
	{
		this.visibleIndex = visibleIndex;
	}
	
	public int getVisibleIndex()
	{
		return visibleIndex;
	}

	public void setIndent(int indent)
	{
		this.indent = indent;
	}
	
	public int getIndent()
	{
		return indent;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public boolean isVisible()
	{
		return visible;
	}	

	void setCells(TreeListCellCollection cells)
	{
		this.cells = cells;
	}
	
	public TreeListCellCollection getCells()
	{
		if (cells == null)
		{
			// The collection is created on first use, so after this call hasCells reports true.
			cells = new TreeListCellCollection(this);
		}
		
		return cells;
	}
	
	public void paint(GC gc, boolean isAlternate, boolean isSelected, boolean isActitve)
	{
		// index is only advanced for columns that pass the filter below, so the group indent goes
		// to the first visible, ungrouped column that has bounds.
		int index = 0;
		Rectangle bounds = getBounds();		
		int firstColGroupIndent = 0; 
		
		// If the row has a parent group, make sure the columns are intented enough to accomodate the tree lines
		if (getParentGroup() != null)
		{
			// For example, a group at level 1 gives (1+1)*18 = 36 pixels.
			firstColGroupIndent = (getParentGroup().getLevel()+1)*18 ;
		}		
		
		treeListView.getRenderer().paintRowBackground(gc, this, bounds, isAlternate, isSelected);

		if (isActitve)
		{
			treeListView.getRenderer().paintFocusRectangle(gc, this, bounds);
		}
				
		boolean useTree = treeListView.isTreeMode();
		
		for (TreeListColumn col: treeListView.getColumns().getSortedColumns())
		{	
			if (!col.isVisible() || col.isGrouped() || col.getBounds() == null)
			{ continue; }
					
			// Painting stops at the first column whose left edge lies past the row's width, and
			// later columns are not visited.
			if (col.getBounds().x > bounds.width)
			{
				return;
			}
 
			TreeListCell cell = getCells().get(col.getIndex());
			
			if (cell != null)
			{
				cell.setParentColumn(col);
				int xOffset = col.getBounds().x;
				int expansionWidth = 0;
				int indent = 0;
				boolean paintExpansionIndicator = false;
				
				// Only in tree mode does the tree column reserve 16 pixels for the expansion
				// indicator and shift its content by the row indent.
				if (useTree && col == treeListView.getTreeColumn())
				{
					expansionWidth = 16;
					indent = this.getIndent();
					if (hasChildren() || isChildrenLazy())
					{
						// Rows with lazy children get an indicator even when no children are
						// loaded. For example, a column at x=40, indent 18, and a row at y=100
						// with height 20 give a 16x9 box at (58,105). The bounds only change here,
						// so they keep the last painted position.
						setExpansionBounds(new Rectangle(col.getBounds().x + this.getIndent() , getBounds().y + bounds.height/2 - 5, 16, 9));
						paintExpansionIndicator = true;
					}
				}
				
				Rectangle rectCellBounds = new Rectangle(xOffset, bounds.y, col.getBounds().width, getBounds().height);
												
				cell.setBounds(rectCellBounds);								
				
				int groupIndent = 0;
				
				if (index == 0)
				{ groupIndent = firstColGroupIndent;} 
				
				cell.paint(gc, this, treeListView.getRenderer(), rectCellBounds, indent + groupIndent, expansionWidth, cell == getTreeListView().getActiveElement());
				
				// Only selected cells that are actually painted are reported to the view, so cells
				// beyond the clipping column are not reported.
				if (cell.isSelected())
				{	
					getTreeListView().setSelectionVisible(true);
					getTreeListView().addVisibleSelectedElement(cell);
				}				
								
				if (paintExpansionIndicator)
				{
					getTreeListView().getRenderer().paintExpansionIndicator(gc, getExpansionBounds(), 
							col.getBounds(), isExpanded(), hasChildren());
				}
			}			

			index++;
		}
	}
	
	public Rectangle getResizeBounds()
	{
		return resizeBounds;
	}
	
	public boolean hasChildren()
	{
		// An empty collection counts as having no children, so calling getChildren, which creates
		// an empty collection, does not change the result.
		if (children == null || children.size() == 0)
		{
			return false;
		}

		return true;
	}
	
	void setChildren(TreeListRowCollection children)
	{
		this.children = children;
	}
	
	public TreeListRowCollection getChildren()
	{
		if (children == null)
		{
			children = new TreeListRowCollection(this, getTreeListView());
		}
		
		return children;
	}
	
	void setExpansionBounds(Rectangle expansionBounds)
	{
		this.expansionBounds = expansionBounds;
	}

	public Rectangle getExpansionBounds()
	{
		return expansionBounds;
	}

	public TreeListCell getCell(int columnIndex)
	{
		// A value of -1 means there is no column.
		if (columnIndex == -1)
		{
			return null;
		}

		if (getCells().size() > columnIndex)
		{
			return getCells().get(columnIndex);
		}
		
		return null;
	}

	public TreeListCell getCell(TreeListColumn column)
	{
		return getCell(column.getIndex());
	}

	void setParentGroup(TreeListGroup parentGroup)
	{
		this.parentGroup = parentGroup;		
	}
	
	public TreeListGroup getParentGroup()
	{
		return parentGroup;
	}

	/**
	 * Returns the TreeListCell at the indicated visible index, or null if there are no columns.
	 */
	public TreeListCell getCellbyVisibleIndex(int visibleIndex)
	{
		if (treeListView.getColumns() == null || treeListView.getColumns().size() == 0)
		{
			return null;
		}
			
		TreeListColumn col;
		// visibleIndex indexes the sorted-column array directly, so it must be below that array's
		// length.
		col = treeListView.getColumns().getSortedColumns()[visibleIndex];
		
		return getCell(col);
	}

	/**
	 * Returns the last visible TreeListCell in this row
	 */
	public TreeListCell getLastVisibleCell()
	{
		int count = this.getCells().size();
		TreeListCell cell = null;		
		
		// The scan runs from the highest position down, e.g. with sorted columns [A visible, B
		// hidden] it returns A's cell.
		for (int i=count-1; i>=0; i--)
		{
			cell = getCellbyVisibleIndex(i);
			if (cell != null)
			{
				// The cell's parent column is set only while the row paints, so the column is
				// taken from the view's sorted columns.
				if (treeListView.getColumns().getSortedColumns()[i].isVisible())
				{
					return cell;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first visible TreeListCell in this row
	 */
	public TreeListCell getFirstVisibleCell()
	{
		for (int i=0; i<this.getCells().size(); i++)
		{
			TreeListCell cell = getCellbyVisibleIndex(i);
			if (cell != null)
			{
				// The cell's parent column is set only while the row paints, so the column is
				// taken from the view's sorted columns.
				if (treeListView.getColumns().getSortedColumns()[i].isVisible())
				{
					return cell;
				}
			}
		}
		
		return null;
	}
	
	@Override
	public TreeListRow getRow()
	{
		return this;		
	}

	void setPreviousRow(TreeListRow previousRow)
	{
		this.previousRow = previousRow;
	}

	public TreeListRow getPreviousRow()
	{
		return previousRow;
	}

	void setNextRow(TreeListRow nextRow)
	{
		this.nextRow = nextRow;
	}

	public TreeListRow getNextRow()
	{
		return nextRow;
	}

	@Override
	public void dispose()
	{		
		// Leaves the parent collection, if it joined one, before cleanup drops the row's links and
		// clears its children; the view is cleared last, after cleanup has taken the row out of its
		// selection.
		if (getParentCollection() != null)
		{
			getParentCollection().remove(this);
		}
		cleanup();		
		super.dispose();
	}
	
	
	/**
	 * Unlike dispose, this does not call cleanup or touch the selection. It detaches the row and,
	 * recursively, its children.
	 */
	public void remove()
	{
		// Remove this row from its parent collection; a row built with the view-and-style
		// constructor has none
		if (getParentCollection() != null)
		{
			getParentCollection().remove(this);
		}
		// Remove from parent row, if any
		if (parentRow != null)
		{
			// For a row that joined through a children collection, that collection is its parent
			// collection, so the row is already gone from it at this point.
			parentRow.getChildren().remove(this);
		}
		
		// Remove children, if any
		for (int i = this.getChildren().size()-1; i>=0; i--)
		{
			children.get(i).remove();
		}
	}
	
	/**
	 * Nulls the row's links without taking it out of any collection. children.clear runs cleanup
	 * on each child, so the whole subtree is released.
	 */
	void cleanup()
	{	
		if (parentGroup != null)
		{
			parentGroup = null;
		}
		
		if (nextRow != null)
		{
			nextRow = null;
		}
		
		if (previousRow != null)
		{
			previousRow = null;
		}
		
		if (cells != null)
		{
			cells = null;
		}
		
		if (expansionBounds != null)
		{
			expansionBounds = null;
		}
		
		if (children != null)
		{
			children.clear();
			children = null;
		}
		
		if (parentRow != null)
		{
			parentRow = null;
		}
		
		if (treeListView!= null && treeListView.getSelectedElements().getAll().contains(this))
		{
			treeListView.getSelectedElements().getAll().remove(this);
		}
	}

	void setParentCollection(TreeListRowCollection parentCollection)
	{
		this.parentCollection = parentCollection;
	}

	public TreeListRowCollection getParentCollection()
	{
		return parentCollection;
	}
	
	public void setTag(Object tag)
	{
		this.tag = tag;
	}
	
	public Object getTag()
	{
		return tag;
	}	
}
