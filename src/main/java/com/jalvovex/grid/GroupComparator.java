package com.jalvovex.grid;

import java.util.Comparator;

import org.eclipse.swt.SWT;

public class GroupComparator implements Comparator<TreeListGroup> 
{
	private TreeListView treeListView = null;
	
	public TreeListView getTreeListView()
	{
		return treeListView;
	}
	
	public GroupComparator(TreeListView treeListView)
	{
		this.treeListView = treeListView;
	}
	
	public int compare(TreeListGroup group1, TreeListGroup group2) 
	{
		TreeListColumn sortColumn = this.treeListView.getSortColumn();
		
		// Direction 0 means unsorted, so every pair compares equal.
		if(sortColumn != null && sortColumn.getSortDirection() != 0){
		
			// Null values compare as empty strings, and text compares lexicographically, so "10"
			// sorts before "9".
			String sVal1 = group1.getValue() == null ? "" : group1.getValue().toString();
			String sVal2 = group2.getValue() == null ? "" : group2.getValue().toString();
			
			// compare the strings
			int compareResult =  sVal1.compareTo(sVal2);
			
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
