package com.jalvovex.grid.internal;

import com.jalvovex.grid.TreeListGroup;
import com.jalvovex.grid.TreeListGroupCollection;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListRowCollection;

/**
 * Calculates Y position of the tree list element (row,cell)
 *
 */
public class TreeElementUtil {

	public TreeElementUtil() {
	}

	
	/**
	 * Stores computing result
	 */
	public static int currentYPos = 0;
	/**
	 * Recursive method that searches for correspondent row in groups and accumulates its y position
	 * @param row
	 * @param groups
	 * @param found
	 * @return true once the row was found
	 */
	public static  boolean findYPosInGroups(TreeListRow row, TreeListGroupCollection groups, boolean found)
	{
	    // Only adds to the static currentYPos, which must be set before a search. Each group
	    // visited adds the view's group height, then the heights of its rows before the target.
	    for (TreeListGroup group: groups.getAll())
	    {
	      // break all if row was found
	      if (found)
	        break;
	      currentYPos += groups.getTreeListView().getGroupHeight();
	      // Groups with child groups recurse only when expanded. Otherwise the rows of an
	      // expanded group are walked; a collapsed group paints none.
	      if (group.getChildren().size()>0 && group.isExpanded()){
	    	  found = findYPosInGroups(row, group.getChildren(), found);
	      } else if (group.isExpanded())
	    	  for (TreeListRow groupRow : group.getRows().getAll()) {
	    		 
	    		  if (row == groupRow)
	    		  {
	    			 found = true;
	    		     break;
	    		  }

	    		  currentYPos += groupRow.getHeight();
			}
	    }
	    return found;
	}

	/**
	 * Recursive method that searches for correspondent row and accumulates its y position
	 * @param row
	 * @param rows
	 * @param found
	 * @return true once the row was found
	 */
	public static  boolean findYPosInRows(TreeListRow row, TreeListRowCollection rows, boolean found)
	{
	    // Adds the heights of rows preceding the target, including children of expanded rows.
	    // currentYPos must be set before the call.
	    for (TreeListRow r: rows.getAll())
	    {
	      // break all if row was found
	      if (found)
	        break;
	      if (row == r)
	      {
	        found = true;
	        break;
	      }
	      currentYPos += r.getHeight();
	      if (r.hasChildren()&& r.isExpanded())
	        found = findYPosInRows(row, r.getChildren(), found);
	    }
	    return found;
	}



}
