/*
 * Turns key-down events on a tree list view into editing, navigation, scrolling and selection
 * changes. onKeyDown stores the CTRL and SHIFT state in handler fields and passes the event to the
 * active cell. It then either opens the editor for a registered key code or handles the key
 * itself: arrows and Tab move the active row or cell, page keys scroll, CTRL+A selects all, and
 * CTRL+keypad plus resizes columns. Up/down moves go through doUpDownSelection, and left/right
 * moves go through scrollLeft/scrollRight and then doLeftRightSelection; both rebuild rectangular
 * blocks using SelectionUtil's shared static state. Every path that does not return early ends
 * with a redraw and a selection notification.
 */
package com.jalvovex.grid.input;

import com.jalvovex.grid.IDataElement;
import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListElement;
import com.jalvovex.grid.TreeListFilterRow;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;
import com.jalvovex.grid.enums.SelectionType;
import com.jalvovex.grid.internal.SelectionUtil;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

/**
 * Input handler for keyboard actions.
 * 
 */
public class KeyboardInputHandler extends InputHandlerBase {


	/** Initialize a new instance of KeyboardInputHandler instance. */
	public KeyboardInputHandler(TreeListView treeListView) {
		super(treeListView);
		// F2, Enter and keypad Enter open the editor by default, and the set can be changed later.
		// The list field already exists here because field initializers run as soon as super()
		// returns, before the rest of this body.
		addEditorOpenKeyCode(SWT.F2);
		addEditorOpenKeyCode(SWT.CR);
		addEditorOpenKeyCode(SWT.KEYPAD_CR);
	}

	/**
	 * Casts the active element to IDataElement and returns its row, or null when nothing is
	 * active.
	 */
	private TreeListRow getActiveRow() {
		IDataElement dataElement = (IDataElement) treeListView.getActiveElement();
		if (dataElement == null) {
			return null;
		}
		return dataElement.getRow();
	}

	/**
	 * Returns the active element only when it is a cell, so callers read null as "no cell to move
	 * from", whether a row or nothing is active.
	 */
	private TreeListCell getActiveCell() {
		if (!(treeListView.getActiveElement() instanceof TreeListCell)) {
			return null;
		}
		TreeListCell activeCell = (TreeListCell) treeListView.getActiveElement();
		return activeCell;
	}

	/** Handle the key down event for TreeListView. */
	@Override
	public void onKeyDown(Event e) {
		// Modifier state is kept in fields so the selection and scroll helpers can read it without
		// the event.
		this.controlPressed = (e.stateMask & SWT.CTRL) != 0;
		this.shiftPressed = (e.stateMask & SWT.SHIFT) != 0;
		TreeListCell ac = getActiveCell();
		if (ac != null) {
			// The active cell sees the raw key before any navigation moves activity away from it.
			ac.onKeyDown(e);
		}

		// A registered editor key takes precedence over navigation, so Enter edits rather than
		// moving down.
		if (isEditorOpenKeyCode(e.keyCode)) {
			treeListView.beginEdit(false);
		}
		else {
			// Tab navigates only while the cell navigation settings allow it.
			boolean tabKey = e.keyCode == SWT.TAB && treeListView.getCellNavigationSettings().isAllowTabKey();
			// CTRL + keypad plus to adjust column widths
			if (controlPressed && e.keyCode == SWT.KEYPAD_ADD) {
				// Returns before the redraw and the selection notification at the end of the
				// method.
				treeListView.setMatchingWidthForAllColumns();
				return;
			}
			// CTRL + A - select all (if possible)
			if (e.keyCode == 'a') {
				// Without CTRL or multi-select this branch does nothing, yet the redraw and
				// notification still run; a None selection type selects nothing either.
				if (controlPressed && treeListView.isMultiSelect()) {
					if (treeListView.getSelectionType() == SelectionType.Row) {
						SelectionUtil.selectRows(treeListView.getRows(), true);
					}
					else if (treeListView.getSelectionType() == SelectionType.Cell) {
						SelectionUtil.selectAllCells(treeListView.getRows(), true);
					}
				}
			}

			else if (e.keyCode == SWT.ARROW_UP) {
				TreeListRow activeRow = getActiveRow();
				if (activeRow != null) {
					// The target defaults to the current row, so on the first data row without a
					// filter row the selection is reapplied in place; with a filter row shown, the
					// move lands on the filter row without scrolling.
					TreeListRow row2GoTo = activeRow;
					if (activeRow.getPreviousRow() != null) {
						row2GoTo = activeRow.getPreviousRow();
						scrollRowUp(row2GoTo);
					} else if (treeListView.isShowFilterRow()) {
						row2GoTo = treeListView.getFilterRow();
					}
					doUpDownSelection(row2GoTo, true);
				}
			}

			else if (e.keyCode == SWT.ARROW_DOWN) {
				TreeListRow activeRow = getActiveRow();
				if (activeRow != null) {
					TreeListRow row2GoTo = activeRow;
					// A normal step down scrolls the next row into view; the filter row has no
					// next row, so it jumps to the first visible data row instead.
					if (activeRow.getNextRow() != null) {
						row2GoTo = activeRow.getNextRow();
						scrollRowDown(row2GoTo);
					} else if (activeRow instanceof TreeListFilterRow) {
						row2GoTo = treeListView.getFirstVisibleRow();
						if (row2GoTo != null) {
							scrollRowUp(row2GoTo);
						} else {
							// No data row is shown, so the filter row stays active.
							row2GoTo = activeRow;
						}
					}
					doUpDownSelection(row2GoTo, false);
				}
			}

			// scroll horizontally
			else if (e.keyCode == SWT.ARROW_LEFT || (tabKey && shiftPressed)) {
				// In Row and None selection modes, horizontal keys return at once, skipping the
				// redraw and notification.
				if (treeListView.getSelectionType() == SelectionType.Row
						|| treeListView.getSelectionType() == SelectionType.None) {
					return;
				}
				TreeListCell activeCell = getActiveCell();

				if (activeCell == null)
					return;
				// Passing whether the key was Tab lets Shift+Tab wrap to the previous row even
				// though SHIFT is held; a null result means no move.
				TreeListCell cell = scrollLeft(activeCell, (e.keyCode == SWT.TAB));
				if (cell != null) {
					// True only for Shift+Tab, which doLeftRightSelection treats as a plain move
					// rather than a SHIFT extension.
					doLeftRightSelection(cell, false, (e.keyCode == SWT.TAB && shiftPressed == true));
				}
			}

			else if (e.keyCode == SWT.ARROW_RIGHT || tabKey) {
				// Shift+Tab is taken by the branch above, so tabKey here means plain Tab.
				if (treeListView.getSelectionType() == SelectionType.Row
						|| treeListView.getSelectionType() == SelectionType.None) {
					return;
				}
				TreeListCell activeCell = getActiveCell();
				if (activeCell == null) {
					return;
				}
				TreeListCell cell = scrollRight(activeCell);
				if (cell != null) {
					doLeftRightSelection(cell, true, false);
				}
			}

			else if (e.keyCode == SWT.PAGE_DOWN) {
				treeListView.scrollPageDown();
			}

			else if (e.keyCode == SWT.PAGE_UP) {
				treeListView.scrollPageUp();
			}
		}
		// Also runs after opening the editor.
		treeListView.redraw();
		treeListView.fireSelectionNotify(e);
	}

	private boolean isEditorOpenKeyCode(int keyCode) {
		// The int is boxed to Integer for the lookup.
		return editorOpenKeyCodes.contains(keyCode);
	}


	private void doUpDownSelection(final TreeListRow row2GoTo, boolean up) {
		// CTRL only moves the active element; in Row mode the next branch handles SHIFT ranges; in
		// Cell mode, SHIFT with multi-select extends a block.
		if (this.controlPressed) {
			this.selectNewElementForRow(row2GoTo);
		} else if (this.isRowSelectionType()) {
			this.doRowSelection(row2GoTo);
		} else if (this.shiftPressed && this.isMultiSelect()) {
			int activeColIdx = this.getActiveSelectedColIndex();
			int activeRowIdx = this.getActiveSelectedRowIndex();
			int rowIndex2Go = row2GoTo.getSelectionIndex();
			int selectFromIdx = 0;
			int selectToIdx = 0;
			int selectCol1 = activeColIdx;
			int selectCol2 = activeColIdx;

			if (SelectionUtil.currentSelectionBlock.isEmpty()) {
				// With no block yet, the range spans the active and target rows in one column:
				// active row 4 at column 2 and up to row 3 gives rows 3..4, column 2.
				selectFromIdx = Math.min(activeRowIdx, row2GoTo.getSelectionIndex());
				selectToIdx = Math.max(activeRowIdx, row2GoTo.getSelectionIndex());
			} else {
	
				// The block edge holding the active row follows the target, and the other edge
				// stays fixed. For block rows 3..6 with the active row at 3, up to 2 gives 2..6;
				// with the active row at 6, up to 5 gives 3..5.
				if (up) { // move up from last activated row
					if (activeRowIdx == SelectionUtil.currentSelectionBlock.getLeftTop().y) {
						selectFromIdx = rowIndex2Go;
						selectToIdx = SelectionUtil.currentSelectionBlock.getRightBottom().y;
					} else if (activeRowIdx == SelectionUtil.currentSelectionBlock.getRightBottom().y) {
						selectToIdx = rowIndex2Go;
						selectFromIdx = SelectionUtil.currentSelectionBlock.getLeftTop().y;
					}
				} else { // move down from last activated row
					if (activeRowIdx == SelectionUtil.currentSelectionBlock.getRightBottom().y) {
						selectToIdx = rowIndex2Go;
						selectFromIdx = SelectionUtil.currentSelectionBlock.getLeftTop().y;
					} else if (activeRowIdx == SelectionUtil.currentSelectionBlock.getLeftTop().y) {
						selectFromIdx = rowIndex2Go;
						selectToIdx = SelectionUtil.currentSelectionBlock.getRightBottom().y;
					}
				}
				// Vertical moves keep the block's column span.
				selectCol1 = SelectionUtil.currentSelectionBlock.getLeftTop().x;
				selectCol2 = SelectionUtil.currentSelectionBlock.getRightBottom().x;
			}

			// The selection is rebuilt from scratch, then the target row's cell in the active
			// column becomes active without changing the selected block.
			treeListView.getSelectedElements().clearAndRemoveSelection();
			SelectionUtil.currentIdx = 0;
			SelectionUtil.selectAllCellsInRange(treeListView.getRows(), selectFromIdx, selectToIdx, selectCol1, selectCol2);
			SelectionUtil.activateElement(row2GoTo.getCellbyVisibleIndex(activeColIdx));


		} else {
			this.selectNewElementForRow(row2GoTo);
		}
	}

	private void doLeftRightSelection(TreeListCell cell2Go, boolean right, boolean shiftTabKey) {

		// SHIFT is pressed
		if (this.shiftPressed && this.isMultiSelect() &&
				!(this.isMultiSelect() && shiftTabKey)) { // make sure shiftTabKey combinations are off
			int activeColIdx = this.getActiveSelectedColIndex();
			int activeRowIdx = this.getActiveSelectedRowIndex();
			int colIndex2Go = cell2Go.getParentColumn().getVisibleIndex();
			int selectFromIdx = 0;
			int selectToIdx = 0;
			int selectRow1 = activeRowIdx;
			int selectRow2 = activeRowIdx;

			if (SelectionUtil.currentSelectionBlock.isEmpty()) {
				// With no block, the range spans the active and target columns in the active row.
				selectFromIdx = Math.min(activeColIdx, colIndex2Go);
				selectToIdx = Math.max(activeColIdx, colIndex2Go);
			} else {
				if (right) { // move right from last activated column
					// Mirrors the vertical case. For block columns 1..3 with the active column at
					// 3, right to 4 gives 1..4; with the active column at 1, right to 2 gives
					// 2..3.
					if (activeColIdx == SelectionUtil.currentSelectionBlock.getRightBottom().x) {
						selectToIdx = colIndex2Go;
						selectFromIdx = SelectionUtil.currentSelectionBlock.getLeftTop().x;
					} else if (activeColIdx == SelectionUtil.currentSelectionBlock.getLeftTop().x) {
						selectFromIdx = colIndex2Go;
						selectToIdx = SelectionUtil.currentSelectionBlock.getRightBottom().x;
					}
				} else { // move left from last activated column
					if (activeColIdx == SelectionUtil.currentSelectionBlock.getLeftTop().x) {
						selectFromIdx = colIndex2Go;
						selectToIdx = SelectionUtil.currentSelectionBlock.getRightBottom().x;
					} else if (activeColIdx == SelectionUtil.currentSelectionBlock.getRightBottom().x) {
						selectToIdx = colIndex2Go;
						selectFromIdx = SelectionUtil.currentSelectionBlock.getLeftTop().x;
					}
				}
				selectRow1 = SelectionUtil.currentSelectionBlock.getLeftTop().y;
				selectRow2 = SelectionUtil.currentSelectionBlock.getRightBottom().y;
			}

			treeListView.getSelectedElements().clearAndRemoveSelection();
			SelectionUtil.currentIdx = 0;
			SelectionUtil.selectAllCellsInRange(treeListView.getRows(), selectRow1, selectRow2, selectFromIdx, selectToIdx);
			SelectionUtil.activateElement(cell2Go);
		} else {
			// A plain move selects only the target cell and clears the block, so the next SHIFT
			// move starts from this cell.
			treeListView.getSelectedElements().clearAndRemoveSelection();
			SelectionUtil.selectElement(cell2Go, true, true);
			SelectionUtil.currentSelectionBlock.clear();
		}
	}

	private TreeListCell scrollRight(TreeListCell activeCell) {
		TreeListColumn nextCol = activeCell.getParentColumn().getNextVisibleColumn();
		if (nextCol == null) {
			// At the last column, SHIFT never wraps.
			if (shiftPressed) return null;
			// At the last column a plain move wraps to the first cell of the next row; SHIFT, no
			// next row, or settings that forbid moving to it stop the move. The filter row, which
			// has no next row, wraps as below.
			if (!(activeCell.getRow() instanceof TreeListFilterRow)
					&& (activeCell.getRow().getNextRow() == null
					|| !treeListView.getCellNavigationSettings().isMoveToNextRow())) return null;
			TreeListCell cell = null;
			// The filter row wraps to its own first cell.
			if (activeCell.getRow() instanceof TreeListFilterRow) {
				cell = activeCell.getRow().getFirstVisibleCell();
			} else {
				cell = activeCell.getRow().getNextRow().getFirstVisibleCell();
				scrollRowDown(activeCell.getRow().getNextRow());
			}
			// After a wrap, horizontal scrolling is reset so the first column shows.
			moveHScrollMin();
			return cell;
		}
		TreeListCell cell = activeCell.getParentRow().getCells().getAll().get(nextCol.getIndex());
		// No scroll is needed when the next column has no bounds or ends within the view width.
		if (nextCol.getBounds() == null
				|| nextCol.getBounds().width + nextCol.getBounds().x <= treeListView.getBounds().width) {
		} else {
			try {
				TreeListColumn offSetColumn = treeListView.getFirstColumnAfterFixedColumns();
				int fixedColumnOffSet = 0;
				if (offSetColumn != null) {
					fixedColumnOffSet = offSetColumn.getBounds().width;
				}
				// Scrolls right by the column width plus the width of the first column after the
				// fixed columns: selection 100, column 80 and offset column 50 give 230. Any
				// exception scrolls to the maximum instead.
				treeListView.getHScroll().setSelection(treeListView.getHScroll().getSelection()
						+ nextCol.getBounds().width + fixedColumnOffSet);
			} catch (Exception e) {
				treeListView.getHScroll().setSelection(treeListView.getHScroll().getMaximum());
			}
			treeListView.onScrollSelection();
		}
		return cell;
	}

	public void moveHScrollMin() {
		// Acts only while the horizontal scrollbar is visible.
		if (treeListView.getHScroll().isVisible()) {
			treeListView.getHScroll().setSelection(treeListView.getHScroll().getMinimum());
			treeListView.onScrollSelection();
		}
	}

	public void moveHScrollMax() {
		if (treeListView.getHScroll().isVisible()) {
			treeListView.getHScroll().setSelection(treeListView.getHScroll().getMaximum());
			treeListView.onScrollSelection();
		}
	}

	private TreeListCell scrollLeft(TreeListCell activeCell, boolean tabKey) {
		TreeListColumn prevCol = activeCell.getParentColumn().getPrevVisibleColumn();
		if (prevCol == null) {
			// At the first column, SHIFT+Left stops, but Shift+Tab continues to wrap.
			if (shiftPressed && !tabKey) return null;
			if (activeCell.getRow() instanceof TreeListFilterRow) {
				// The filter row wraps to its own last cell and scrolls fully right.
				moveHScrollMax();
				return activeCell.getRow().getLastVisibleCell();
			}
			if (activeCell.getRow().getPreviousRow() == null
					|| !treeListView.getCellNavigationSettings().isMoveToPrevRow()) return null;
			// Wraps to the previous row's last cell when navigation settings allow it, scrolling
			// that row into view and moving horizontally to the end.
			TreeListCell cell = activeCell.getRow().getPreviousRow().getLastVisibleCell();
			scrollRowUp(activeCell.getRow().getPreviousRow());
			moveHScrollMax();
			return cell;
		}
		TreeListCell cell = activeCell.getParentRow().getCells().getAll().get(prevCol.getIndex());
		// Without bounds, the scroll moves back by the column's width; with bounds, it scrolls
		// only when the column starts under the row header, falling back to 0 on an exception.
		if (prevCol.getBounds() == null) {
			treeListView.getHScroll().setSelection(treeListView.getHScroll().getSelection() - prevCol.getWidth());
		} else if (prevCol.getBounds().x < treeListView.getRowHeaderBounds().width) {
			try {
				treeListView.getHScroll().setSelection(
						treeListView.getHScroll().getSelection() - prevCol.getBounds().width);
			} catch (Exception e) {
				treeListView.getHScroll().setSelection(0);
			}
		}
		// Unlike scrollRight, the scroll selection is re-applied even when no scrolling happened.
		treeListView.onScrollSelection();
		return cell;
	}

	private int getHScrollHeight() {
		// The visible scrollbar covers part of the data area, so scrollRowDown adds its height.
		if (treeListView.getHScroll().isVisible()) {
			return treeListView.getHScroll().getSize().y;
		}
		return 0;
	}

	public void scrollRowDown(TreeListRow row2GoTo) {

		// Row at y 900, data area 600, filter row 20 and scrollbar 15 give 295. A scroll position
		// of 250 moves to 295, and 300 stays, so this only ever scrolls forward.
		int bottom = row2GoTo.getPositionY() - treeListView.getDataAreaBounds().height
				- treeListView.getFilterRowBounds().height + getHScrollHeight();
		if (bottom > treeListView.getVScroll().getSelection()) {
			treeListView.getVScroll().setSelection(bottom);
			treeListView.updateScrollSelection();
		}
	}

	private void doRowSelection(final TreeListRow row2GoTo) {
		// Only SHIFT with multi-select in Row mode extends a range; otherwise this is a plain
		// single-row move.
		if (this.shiftPressed && this.isMultiSelect()) {
			if (this.shiftPressed && treeListView.getSelectionType() == SelectionType.Row) {
				int selectToIdx = row2GoTo.getSelectionIndex();
				int activeIdx = getActiveSelectedRowIndex();
				int selectFromIdx = activeIdx;
				int minSelectIdx = getMinIndexOfSelectedRows();
				int maxSelectIdx = getMaxIndexOfSelectedRows();
				// After an earlier SHIFT range, the anchor is the end opposite the active row:
				// selected 3..7 with row 7 active anchors at 3, so moving down to 8 selects 3..8.
				// Otherwise the active row is the anchor.
				if (SelectionUtil.lastSelectionWithShift) {
					if (activeIdx == minSelectIdx) {
						selectFromIdx = maxSelectIdx;
					} else {
						selectFromIdx = minSelectIdx;
					}
				}

				this.selectRows(selectFromIdx, selectToIdx, treeListView.isGrouped(), true);
				// make sure correct item is active
				SelectionUtil.selectElement(row2GoTo, true, true);
				// Marks the range so the next SHIFT step uses the opposite-end anchor.
				SelectionUtil.lastSelectionWithShift = true;
			}
		} else {
			// standard selection event
			this.selectNewElementForRow(row2GoTo);
		}
	}

	public void scrollRowUp(TreeListRow row2GoTo) {
		// Row at y 300, header height 25 at x 0 and no group box give 275; with a filter row
		// shown, 5 more is subtracted. Values within one row height snap to 0, and scrolling only
		// ever goes back.
		int top = row2GoTo.getPositionY() - treeListView.getColumnHeaderBounds().height
				- treeListView.getColumnHeaderBounds().x - treeListView.getGroupBoxBounds().height;
		if (treeListView.isShowFilterRow()) {
			top -= 5;
		}
		if (top <= row2GoTo.getHeight()) {
			top = 0;
		}
		if (top <= treeListView.getVScroll().getSelection()) {

			treeListView.getVScroll().setSelection(top);
			treeListView.updateScrollSelection();
		}

	}

	private void selectNewElementForRow(final TreeListRow row2GoTo) {

		TreeListElement element2Select = null;
		// In Row mode, CTRL only activates the row and keeps the current selection; otherwise the
		// selection becomes this row alone.
		if (treeListView.getSelectionType() == SelectionType.Row) {
			element2Select = row2GoTo;
			if (!this.controlPressed) {
				// clear all selections
				treeListView.getSelectedElements().clearAndRemoveSelection();
				// select element
				SelectionUtil.selectElement(element2Select, true, true);
			} else {
				SelectionUtil.activateElement(element2Select);
			}
		} else if (treeListView.getSelectionType() == SelectionType.Cell) {
			// clear all selections
			treeListView.getSelectedElements().clearAndRemoveSelection();
			// In Cell mode the selection is already cleared here, so with no active cell the
			// method returns with nothing selected and the shift flag unchanged.
			TreeListCell cell = (TreeListCell) treeListView.getActiveElement();
			if (cell == null || cell.getParentColumn()==null) {
				return;
			}
			int index = cell.getParentColumn().getIndex(); 
			// Keeps the same column index in the target row.
			element2Select = row2GoTo.getCells().get(index);
			
			// clear active block
			SelectionUtil.currentSelectionBlock.clear();
			SelectionUtil.selectElement(element2Select, true, true);
		}
		// After a plain move this is false, so the next SHIFT step in Row mode anchors at the
		// active row.
		SelectionUtil.lastSelectionWithShift = this.controlPressed;
	}

	
	/**
	 * Holds boxed Integer key codes that make onKeyDown call beginEdit instead of navigating.
	 */
	private ArrayList editorOpenKeyCodes = new ArrayList();
	
	public void addEditorOpenKeyCode(int keyCode) {
		// Adding a code that is already present does nothing.
		if (!editorOpenKeyCodes.contains(keyCode)) {
			editorOpenKeyCodes.add(keyCode);
		}
	}
	
	public void removeEditorOpenKeyCode(int keyCode) {
		if (editorOpenKeyCodes.contains(keyCode)) {
			// Integer.valueOf makes this remove the value through remove(Object), rather than
			// treating the key code as a list index.
			editorOpenKeyCodes.remove(Integer.valueOf(keyCode));
		}
	}
	
}
