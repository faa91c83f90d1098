/*
 * Keeps an ordered list of rows, either the view's top-level rows or one parent row's children,
 * and records itself as the parent collection of each row that joins through add or insertAfter.
 * Rows leave through remove or clear, and whenever one of these leaves the list empty, the view's
 * active element is cleared. applySort reorders the list with a RowComparator built for the same
 * view.
 */
package com.jalvovex.grid;

import java.util.ArrayList;
import java.util.Collections;

public class TreeListRowCollection
{
	private TreeListRow parentRow = null;
	private ArrayList<TreeListRow> rows;
	private RowComparator comparator;
	private TreeListView treeListView;
	
	public ArrayList<TreeListRow> getAll()
	{
		if (rows == null) 
		{ rows = new ArrayList<TreeListRow>(); }
		
		return rows;
	}
	
	public TreeListRowCollection(TreeListView treeListView)
	{
		this.treeListView = treeListView;		
		setComparator(new RowComparator(treeListView));
		rows = new ArrayList<TreeListRow>();
	}

	public TreeListRowCollection(TreeListRow parentRow, TreeListView treeListView)
	{
		this(treeListView);		
		this.parentRow = parentRow;
		
	}
	
	public int size()
	{
		// Unlike getAll, size does not recreate the list, so it must not be called after dispose
		// has set rows to null.
		return rows.size();
	}
	
	public TreeListRow get(int index)
	{
		if (rows == null || index < 0 || index >= rows.size() )
		{
			return null;
		}
		
		return rows.get(index);
	}
	
	void add(TreeListRow row)
	{
		this.getAll().add(row);			
		row.setParentCollection(this);

		if (row.isVisible() && parentRow != null)
		{
			// Child rows are indented one level deeper than their parent
			row.setIndent(parentRow.getIndent() + 18);
		}

		row.setParentRow(parentRow);		
	}
			
	public void applySort()
	{
		if (rows != null)
		{
			Collections.sort(rows, comparator);
		}
	}
		
	public void clear()
	{
		// Each row's cleanup clears its own children recursively, but the row keeps its parent
		// collection.
		for (TreeListRow row: rows)
		{
			row.setParentRow(null);
			row.cleanup();
		}
		
		rows.clear();
		
		checkForEmptyRows();
	}				
	
	public void dispose()
	{
		clear();
		rows = null;
	}
	
	public void remove(TreeListRow row)
	{
		if (rows != null)
		{
			rows.remove(row);
			checkForEmptyRows();
		}
	}

	public void remove(int index)
	{
		if (rows != null)
		{
			rows.remove(index);
			checkForEmptyRows();
		}
	}
	
	private void checkForEmptyRows()
	{
		if (rows.size() == 0)
		{
			treeListView.setActiveElement(null);
		}
	}
	
	public void setComparator(RowComparator comparator)
	{
		this.comparator = comparator;
	}

	public RowComparator getComparator()
	{
		return comparator;
	}	

	public void insertAfter(TreeListRow row, TreeListRow previousRow)
	{		
		row.setParentCollection(this);
		int index = 0;
		if (previousRow != null)
		{
			// Unlike add, this sets neither the parent row nor the indent.
			index = getAll().indexOf(previousRow)+1;
		}
		
		getAll().add(index, row);			
	}
}
