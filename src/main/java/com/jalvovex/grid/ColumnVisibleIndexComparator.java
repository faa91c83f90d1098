package com.jalvovex.grid;

import java.util.Comparator;

public class ColumnVisibleIndexComparator implements Comparator<TreeListColumn> 
{
	
	public int compare(TreeListColumn col1, TreeListColumn col2) 
	{
		// Explicit comparisons rather than subtraction avoid int overflow; equal indexes compare
		// as 0.
		if (col1.getVisibleIndex() > col2.getVisibleIndex()) 
		{
			return 1;
		}
		else if (col1.getVisibleIndex() < col2.getVisibleIndex()) 
		{
			return -1;
		}
		else
		{
			return 0;
		}
	}
}
