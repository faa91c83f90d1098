package com.jalvovex.grid.internal;

import com.jalvovex.grid.SelectionRangeData;
import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListElement;
import com.jalvovex.grid.TreeListElementCollection;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListRowCollection;
import com.jalvovex.grid.TreeListView;
import com.jalvovex.grid.enums.SelectionType;

import java.util.ArrayList;

import org.eclipse.swt.graphics.Rectangle;

/**
 *Util class for element selections logic 
 *
 */
public class SelectionUtil {
	/**
	 * store last shift click for multi selection
	 */
	public static boolean lastSelectionWithShift=false;
	/**
	 * stores current selection block (for cell selection only)
	 */
	public static SelectionBlock currentSelectionBlock = new SelectionBlock();

	/**
	 * clears current selection and selects and activates the given row
	 * @param treeListView
	 * @param row
	 */
	public static void applySingleRowSelect(TreeListView treeListView, TreeListRow row)
	{
		treeListView.getSelectedElements().clearAndRemoveSelection();
		// Clearing the flag makes the next Shift click anchor at this row.
		lastSelectionWithShift = false;
		selectElement(row, true, true);
	}

	/**
	 * clears current selection and selects and activates the given cell
	 * @param treeListView
	 * @param cell
	 */
	public static void applySingleCellSelect(TreeListView treeListView, TreeListCell cell)
	{
		treeListView.getSelectedElements().clearAndRemoveSelection();
		currentSelectionBlock.clear();
		selectElement(cell, true, true);
	}

	/**
	 * returns bounds of selection element(row or cell) 
	 * @param treeList
	 * @param visibleSelectedElements
	 * @return selection range and drag copy bounds, empty unless cells are selected
	 */
	public static SelectionRangeData computeSelectionRange(TreeListView treeList, ArrayList<TreeListElement> visibleSelectedElements){
		SelectionRangeData rd = new SelectionRangeData();
		// Only cell selection yields bounds. The first and last visible elements are taken as the
		// top-left and bottom-right cells. For example, first at (10,20) and last at (110,56),
		// sized 40x18, give width 140 and height 54.
		if ( treeList.getSelectionType() == SelectionType.Cell && visibleSelectedElements.size() > 0)
		{
			TreeListElement first = visibleSelectedElements.get(0);
			TreeListElement last = visibleSelectedElements.get(visibleSelectedElements.size() - 1);
			Rectangle r = new Rectangle(0,0,0,0);
			r.x = first.getBounds().x;
			r.y = first.getBounds().y;
			r.height = last.getBounds().height + last.getBounds().y - r.y;
			r.width = (last.getBounds().width + last.getBounds().x ) - r.x;
			// A 6x6 handle centred on the bottom-right corner; in the example above it is
			// (147,71).
			Rectangle dr = new Rectangle(r.x + r.width - 3,r.y + r.height - 3,6,6);
			rd.setSelectionRange(r);
			rd.setDragCopyBounds(dr);
		}
		return rd;
	}

	/**
	 * select all elements in collection
	 * @param rows
	 * @param select
	 */
	public static void selectRows(TreeListRowCollection rows, boolean select)
	{
	    // Children are reached only under expanded rows.
	    for (TreeListRow row: rows.getAll())
	    {
	      row.setSelected(select);
	      if (row.hasChildren() && row.isExpanded())
	        selectRows(row.getChildren(), select);
	    }
	}
	
	/**
	 * select all cells in collection and its children if any
	 * @param rows
	 * @param select
	 */
	public static void selectAllCells(TreeListRowCollection rows,
			boolean select) {
		for (TreeListRow row : rows.getAll()) {
			for (TreeListCell cell : row.getCells().getAll())
				cell.setSelected(select);
			if (row.hasChildren() && row.isExpanded())
				selectAllCells(row.getChildren(), select);
		}
	}
	
	/**
	 * selecting oll cells in rectangle
	 * @param tree
	 * @param rows
	 * @param rc
	 */
	public static void selectCellsInRectangle(TreeListView tree,
			TreeListRowCollection rows, Rectangle rc) {
		for (TreeListRow row : rows.getAll()) {

			// Row positions are compared with rc shifted by the vertical offset, inclusive at both
			// ends. A cell counts when the point 2 pixels inside its top-left corner lies in rc.
			if (row.getPositionY() >= rc.y + tree.getVerticalOffset()
					&& row.getPositionY() <= rc.y + rc.height
							+ tree.getVerticalOffset()) {
				for (TreeListColumn column : tree.getColumns().getSortedColumns()) {
					Rectangle columnBounds = column.getBounds();

					if (columnBounds != null) {
						TreeListCell cell = row.getCell(column
								.getIndex());
						if (cell != null && cell.getBounds() != null)
							if (rc.contains(cell.getBounds().x + 2,
									cell.getBounds().y + 2)) {
								if (!cell.isSelected())
									cell.setSelected(true);
							}
					}
				}
			}

			if (row.hasChildren() && row.isExpanded())
				selectCellsInRectangle(tree, row.getChildren(), rc);
		}
	}

	/**
	 * select/deselect TreeListElement in collection
	 * @param element
	 * @param select
	 * @param activate
	 */
	public static void selectElement(TreeListElement element, boolean select, boolean activate)
	{
	    if (element == null)
	    	return;
	    element.setSelected(select);
	    if (activate)
	      element.getTreeListView().setActiveElement(element);
	}
	
	/**
	 * sets element as active
	 * @param element
	 */
	public static void activateElement(TreeListElement element){
		if (element == null) return;
	    element.getTreeListView().setActiveElement(element);
	
	}
	
	/**
	 * index for recurcive row selection
	 */
	public static int currentIdx = 0;
	/**
	 * method used for situations with 
	 * multi selection
	 * @param rows
	 * @param idx1
	 * @param idx2
	 */
	public static void selectAllRowsInRange(TreeListRowCollection rows, int idx1, int idx2)
	{
	    // Rows are numbered through the static currentIdx in display order, a row before its
	    // expanded children, so callers set it to 0 first. The break only leaves the current
	    // level.
	    for (TreeListRow row: rows.getAll())
	    {
	      if (currentIdx >= idx1 && currentIdx <= idx2)
	      {
	        row.setSelected(true);
	      }
	      currentIdx++;
	      // break all if required range is passed
	      if (currentIdx > idx2)
	        break;
	      if (row.hasChildren()&& row.isExpanded())
	        selectAllRowsInRange(row.getChildren(), idx1, idx2);
	    } 
	}
	/**
	 * Selects all Rows that are present in given range based on the rows selection index.
	 * @param rows
	 * @param idx1
	 * @param idx2
	 */
	public static void selectGroupedRowsInRange(TreeListRowCollection rows, int idx1, int idx2)
	{
	    for (TreeListRow row: rows.getAll())
	    {
	      // Uses each row's own selection index and does not descend into children.
	      if (row.getSelectionIndex() >= idx1 && row.getSelectionIndex() <= idx2)
	      {
	        row.setSelected(true);
	      }
	    }
	}
	
	
	/**
	 * loop all rows and its child rows if any in order to reach all rows in given collection
	 * @param rows
	 * @param block
	 */
	public static void selectAllCellsInRange(TreeListRowCollection rows, SelectionBlock block)
	{
		selectAllCellsInRange(rows, block.getLeftTop().y, block.getRightBottom().y, block.getLeftTop().x, block.getRightBottom().x);
	}
	
	/**
	 * loop all rows and its child rows if any in order to reach all rows in given collection
	 * @param rows
	 * @param idx1
	 * @param idx2
	 * @param columnIdx1
	 * @param columnIdx2
	 */
	public static void selectAllCellsInRange(TreeListRowCollection rows, int idx1, int idx2, int columnIdx1, int columnIdx2)
	{
		// Records the block with columns as x and rows as y. Recursive calls record the same
		// values again.
		currentSelectionBlock.setBlockSize(columnIdx1, idx1, columnIdx2, idx2);
		
	    // Rows are numbered through currentIdx, which callers reset to 0. With A expanded over A1
	    // and A2, then B, the indices are A=0, A1=1, A2=2, B=3. So rows 1..2 select A1 and A2
	    // across columns columnIdx1..columnIdx2.
	    for (TreeListRow row: rows.getAll())
	    {
	      if (currentIdx >= idx1 && currentIdx <= idx2)
	      {
	    	  for (int i=columnIdx1; i<=columnIdx2; i++ ){
	    		TreeListCell cell =  row.getCellbyVisibleIndex(i);
	    		cell.setSelected(true);
	    	  }
	      }
	      currentIdx++;
	      if (row.hasChildren() && row.isExpanded())
	        selectAllCellsInRange(row.getChildren(), idx1, idx2, columnIdx1, columnIdx2);
	    } 
	}
	/**
	 * Splits selected cells into one list per row. Cells are expected in row order with
	 * consecutive selection indices: rows 3,3,4,4 give [[c,c],[c,c]]. A non-cell element throws
	 * ClassCastException.
	 */
	public static ArrayList<ArrayList<TreeListCell>> getSelectedLines(TreeListElementCollection selectedElems){
		ArrayList<ArrayList<TreeListCell>> result = new ArrayList<ArrayList<TreeListCell>>();
		// check if there are any selected rows or cells
		if (selectedElems == null || selectedElems.size() == 0) return result;
		// get index of first processed line
		int currentIndex = ((TreeListCell)selectedElems.get(0)).getParentRow().getSelectionIndex();
		// add new list for cells inside one line
		ArrayList<TreeListCell> cellsInRow = new ArrayList<TreeListCell>();
		//for each cell			
		for (TreeListElement elem : selectedElems.getAll()){
			TreeListCell cell = (TreeListCell)elem;
			int rowIndex = cell.getRow().getSelectionIndex();
			// A cell on a row at or past currentIndex starts a new line.
			if (rowIndex >= currentIndex){
				cellsInRow = new ArrayList<TreeListCell>();
				result.add(cellsInRow);
				currentIndex++;
			}
			cellsInRow.add(cell);
		}
		return result;
	}
	/**
	 * Collects, for each row inside rc, the cells not yet selected, using the same hit test as
	 * selectCellsInRectangle. Rows with no such cells add no line.
	 */
	public static void getLinesInRectangle(TreeListView tree, TreeListRowCollection rows,
			Rectangle rc, ArrayList<ArrayList<TreeListCell>> result) {
		for (TreeListRow row : rows.getAll()) {

			if (row.getPositionY() >= rc.y + tree.getVerticalOffset()
					&& row.getPositionY() <= rc.y + rc.height
							+ tree.getVerticalOffset()) {
				ArrayList<TreeListCell> cellsInRow = new ArrayList<TreeListCell>();
				for (TreeListColumn column : tree.getColumns().getSortedColumns()) {
					Rectangle columnBounds = column.getBounds();

					if (columnBounds != null) {
						TreeListCell cell = row.getCell(column
								.getIndex());
						if (cell != null && cell.getBounds() != null)
							if (rc.contains(cell.getBounds().x + 2,
									cell.getBounds().y + 2)) {
								if (!cell.isSelected()){
									cellsInRow.add(cell);
									
								}
							}
					}
				}
				if (cellsInRow.size()!=0)
					result.add(cellsInRow);
			}

			if (row.hasChildren() && row.isExpanded())
				getLinesInRectangle(tree, row.getChildren(), rc, result);
		}
	}
}
