package com.jalvovex.grid;

import java.util.Comparator;

import org.eclipse.swt.SWT;

public class RowComparator implements Comparator<TreeListRow> 
{
	private TreeListView treeListView = null;
	
	public TreeListView getTreeListView()
	{
		return treeListView;
	}
	
	public RowComparator(TreeListView treeListView)
	{
		this.treeListView = treeListView;
	}
	
	public int compare(TreeListRow row1, TreeListRow row2) 
	{
		TreeListColumn sortColumn = this.treeListView.getSortColumn();
		
		if(sortColumn != null && sortColumn.getSortDirection() != 0){
			TreeListCell cell1 = row1.getCell(sortColumn);
			TreeListCell cell2 = row2.getCell(sortColumn);
			
			Object value1 = cell1.getValue(); 
			Object value2 = cell2.getValue();
			
			// Null checks run before the direction is applied, so null values sort first in both
			// ascending and descending order.
			if(value1 == null && value2 == null)
				return 0;
			
			if(value1 == null)
				return -1;
			
			if(value2 == null)
				return 1;
			
			// compare the strings
			int compareResult =  cell1.getValue().toString().compareTo(cell2.getValue().toString());
			
			// if ascending just return it
			if (sortColumn.getSortDirection() == SWT.UP) 
			{
				return compareResult;
			}
			else
			{
				return -compareResult;
			}
		}
		return 0;
	}
}
