/*
 * Turns mouse clicks and drags on a tree list into row or cell selection, choosing the behaviour
 * from the view's single or multi mode and from the Shift and Ctrl flags. The constructor keeps
 * those flags current with Display-wide key filters. Row clicks and cell clicks follow the same
 * pattern: a plain click replaces the selection, a drag with range select extends it from the
 * active element, Shift extends it from an anchor, and Ctrl toggles the clicked element. State
 * carried between clicks lives in static fields of SelectionUtil: lastSelectionWithShift,
 * currentIdx and currentSelectionBlock.
 */
package com.jalvovex.grid.input;

import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;
import com.jalvovex.grid.internal.SelectionUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class MouseInputHandler extends InputHandlerBase
{
	private final int WHEEL_SCROLL = 56;

	public MouseInputHandler(TreeListView treeListView)
	{
		super(treeListView);
		// Filters on the Display see key events for every widget, so the flags follow Shift and
		// Ctrl even when another control has focus. They are removed when the view is disposed.
		final Display display = treeListView.getDisplay();
		final Listener keyDownFilter = new Listener() {
		    public void handleEvent(Event e) {
		      if (e.keyCode == SWT.SHIFT)
		        shiftPressed = true;
		      if (e.keyCode == SWT.CONTROL)
			        controlPressed = true;
		    }
		  };
		final Listener keyUpFilter = new Listener() {
		    public void handleEvent(Event e) {
		      // Only the release of Shift or Ctrl itself clears its flag; releasing another key
		      // while it is held does not.
		      if (e.keyCode == SWT.SHIFT)
		        shiftPressed = false;
		      if (e.keyCode == SWT.CONTROL)
			       controlPressed = false;
		    }
		  };
		display.addFilter(SWT.KeyDown, keyDownFilter);
		display.addFilter(SWT.KeyUp, keyUpFilter);
		treeListView.addListener(SWT.Dispose, new Listener() {
		    public void handleEvent(Event e) {
		      display.removeFilter(SWT.KeyDown, keyDownFilter);
		      display.removeFilter(SWT.KeyUp, keyUpFilter);
		    }
		  });
	}
	
	
	/**
	 * The branches are not exclusive. With Shift and Ctrl both held, the Shift branch selects the
	 * clicked row, so the Ctrl branch then finds it selected and deselects it.
	 */
	public void applyMouseRowSelection(MouseEvent e, TreeListRow row, boolean moving){
	    //if treelist is in single mode handle it simple way
	    if (!treeListView.isMultiSelect())
	    {
	      SelectionUtil.applySingleRowSelect(treeListView, row);
	    }
	    else
	    {
	      //multi mode handling logic
	      if (!shiftPressed && !controlPressed && !moving)
	      {
	        SelectionUtil.applySingleRowSelect(treeListView, row);
	      }
	      //select rows if moving
	      if (moving && treeListView.isMultiSelect() && treeListView.isRangeSelect())
	      {
	        int activeIdx = getActiveSelectedRowIndex();
	        selectRows(activeIdx, row.getSelectionIndex(), treeListView.isGrouped(), true);
	      }
	      // selection with shift
	      if (shiftPressed)
	      {
	        //declare first and last idx 
	        int selectFromIdx = 0;
	        int selectToIdx = row.getSelectionIndex();
	        int activeIdx = getActiveSelectedRowIndex();
	
	        //descide from where it will be counted the selection range
	        int minSelectIdx = getMinIndexOfSelectedRows();
	        int maxSelectIdx = getMaxIndexOfSelectedRows();
	        // This picks the anchor row. If the previous click also used Shift and more or fewer
	        // than one element is selected, the anchor is the end of the selection opposite the
	        // active row. For example, with rows 3..7 selected and row 3 active, the anchor is 7.
	        // With an empty selection and no earlier Shift click, it stays 0, the first row.
	        // Otherwise it is the active row.
	        if ((SelectionUtil.lastSelectionWithShift == true && (treeListView.getSelectedElements().size() != 1)) || treeListView.getSelectedElements().size() <= 0)
	        {
	          if (SelectionUtil.lastSelectionWithShift)
	            if (activeIdx == minSelectIdx)
	            selectFromIdx = maxSelectIdx;
	            else
	            selectFromIdx = minSelectIdx;
	        }
	        else
	          selectFromIdx = activeIdx;
	          
	        // select all rows in range
	        selectRows(selectFromIdx, selectToIdx, treeListView.isGrouped(), true);
	        // select clicked row
	        SelectionUtil.selectElement(row, true, true);
	        // register last mouse click to use it in next pass
	        SelectionUtil.lastSelectionWithShift = true;
	      }
	      else
	        SelectionUtil.lastSelectionWithShift = false;
	      //proccess ctrl selection
	      if (controlPressed)
	      {
	        if (row.isSelected())
	          SelectionUtil.selectElement(row, false, false);
	        else
	          SelectionUtil.selectElement(row, true, true); 
	      } 
	      treeListView.redraw();
	    }
	}
	
	public void applyMouseCellSelection(MouseEvent e, TreeListCell cell, boolean moving)
	{
		// The selection border is turned off while Ctrl is held.
		treeListView.setSelectionBorderActive(!controlPressed);
	    //if treelist is in single mode handle it simple way
	    if (!treeListView.isMultiSelect())
	    {
	      SelectionUtil.applySingleCellSelect(treeListView, cell);
	    }
	    else
	    {
	      //multi mode handling logic
	      if (!shiftPressed && !controlPressed && !moving)
	      {
	        SelectionUtil.applySingleCellSelect(treeListView, cell);
	      }
	      //select cells if moving
	      if (moving && treeListView.isMultiSelect() && treeListView.isRangeSelect())
	      {
		      try{
		    	  TreeListCell activeCell = (TreeListCell) treeListView.getActiveElement(); 
		    	  //first reposition scrollers if user is moving mouse outside treelist bounds
		    	  if (e.x > treeListView.getDataAreaBounds().width){
		    		  	int offSetX = e.x - treeListView.getDataAreaBounds().width;
		    		  	int hScrollValue = treeListView.getHScroll().getSelection();
		    		  	if (hScrollValue + offSetX > treeListView.getHScroll().getMaximum()){
		    		  		treeListView.getHScroll().setSelection(treeListView.getHScroll().getMaximum());
		    		  	}else{
		    		  		treeListView.getHScroll().setSelection(hScrollValue + offSetX);
		    		  	}
		    	  }
		    	  if (e.y> treeListView.getDataAreaBounds().height){
		    		  	int offSetY = e.y - treeListView.getDataAreaBounds().height;
		    		  	int vScrollValue = treeListView.getVScroll().getSelection();
		    		  	if (vScrollValue + offSetY > treeListView.getVScroll().getMaximum()){
		    		  		treeListView.getVScroll().setSelection(treeListView.getVScroll().getMaximum());
		    		  	}else{
		    		  		treeListView.getVScroll().setSelection(vScrollValue + offSetY);
		    		  	}
		    	  }
		    	  // The top edge lies below the column header, so the offset here is negative. For
		    	  // example, with top 20 and e.y 5, the offset is -15, and the scroll is clamped
		    	  // at 0.
		    	  int top = treeListView.getDataAreaBounds().y + treeListView.getColumnHeaderBounds().height;
		    	  if (e.y < top){
		    		  int offSetY = e.y - top;
		    		  if (treeListView.getVScroll().getSelection() + offSetY < 0){
		    			  treeListView.getVScroll().setSelection(0);
		    		  }else{
		    			  treeListView.getVScroll().setSelection(treeListView.getVScroll().getSelection() + offSetY);
		    		  }
		    	  }
		    	  // Same as above for the left edge, which lies right of the row header.
		    	  int left = treeListView.getDataAreaBounds().x + treeListView.getRowHeaderBounds().width;
		    	  if (e.x < left){
		    		  int offSetX = e.x - left;
		    		  int hScrollValue = treeListView.getHScroll().getSelection();
		    		  if (hScrollValue + offSetX < 0){
		    			  treeListView.getHScroll().setSelection(0);
		    		  }else{
		    			  treeListView.getHScroll().setSelection(hScrollValue + offSetX);
		    		  }
		    	  }
		    	  //then make selection according to moved mouse position
		   	      int colIndex1 = cell.getParentColumn().getVisibleIndex();
		   	      int colIndex2 = activeCell.getParentColumn().getVisibleIndex();
		          // Each drag event rebuilds the block from scratch. currentIdx must be reset
		          // first, because selectAllCellsInRange counts rows in display order starting
		          // from it. For example, with the active cell at row 5, column 1 and the pointer
		          // at row 2, column 3, the block covers rows 2..5 and columns 1..3.
		          treeListView.getSelectedElements().clearAndRemoveSelection();
		          SelectionUtil.currentIdx = 0;
		          SelectionUtil.selectAllCellsInRange(treeListView.getRows(),
		        		  Math.min(cell.getSelectionIndex(),activeCell.getSelectionIndex()),
		        		  Math.max(cell.getSelectionIndex(),activeCell.getSelectionIndex()),
		        		  Math.min(colIndex1, colIndex2),
		        		  Math.max(colIndex1, colIndex2));
		        }catch (Exception ex){}
		      }
	      // selection with shift
	      if (shiftPressed)
	      {
	        
	        // With nothing selected, a Shift click acts as a plain click.
	        if (treeListView.getSelectedElements().size() == 0){
	            SelectionUtil.applySingleCellSelect(treeListView, cell);
	        } else{
	                // The previous last-selected cell is the anchor. The clicked cell then becomes
	                // active.
	                storeSelectionBlock(cell);
			treeListView.setActiveElement(cell);
	        }
	      }
	      else
	    	  SelectionUtil.currentSelectionBlock.clear();
	      //proccess ctrl selection
	      if (controlPressed)
	      {
	        if (cell.isSelected())
	          SelectionUtil.selectElement(cell, false, false);
	        else
	          SelectionUtil.selectElement(cell, true, true); 
	      }
	      // While dragging, this method does not redraw.
	      if (!moving)
	    	  treeListView.redraw();
	    }
	}
	/**
	 * Uses the last entry of the selected list as the anchor and casts it to a cell, so the list
	 * must not be empty; the caller checks this. The rectangle between the anchor and the clicked
	 * cell is reselected, and selectAllCellsInRange records it in currentSelectionBlock.
	 */
	private void storeSelectionBlock(TreeListCell cell){

		TreeListCell lastSelectedCell = (TreeListCell)treeListView.getSelectedElements().get(treeListView.getSelectedElements().size()-1);
		
		int colIndex1 = cell.getParentColumn().getVisibleIndex();
		int colIndex2 = lastSelectedCell.getParentColumn().getVisibleIndex();
	         
		treeListView.getSelectedElements().clearAndRemoveSelection();
		SelectionUtil.currentIdx = 0;
		SelectionUtil.selectAllCellsInRange(treeListView.getRows(),
		Math.min(cell.getSelectionIndex(),lastSelectedCell.getSelectionIndex()),
		Math.max(cell.getSelectionIndex(),lastSelectedCell.getSelectionIndex()),
		Math.min(colIndex1, colIndex2),
		Math.max(colIndex1, colIndex2));

	}
	
}
