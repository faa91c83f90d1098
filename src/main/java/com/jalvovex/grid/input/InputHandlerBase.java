/*
 * Shared base for the view's input handlers, giving them the view plus helpers that read the
 * active element, measure the selected row block and select a row range. The max and min helpers
 * start from whichever end of the selection list lies further out by selection index. They then
 * walk neighbouring rows while those stay selected, which finds the edge of the contiguous block.
 * selectRows resets SelectionUtil.currentIdx before delegating, so range selection relies on
 * static state in SelectionUtil. The shift and control flags are kept for subclasses; nothing in
 * this class sets them.
 */
package com.jalvovex.grid.input;

import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListElement;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;
import com.jalvovex.grid.enums.SelectionType;
import com.jalvovex.grid.internal.SelectionUtil;

import org.eclipse.swt.widgets.Event;

public class InputHandlerBase
{
    protected TreeListView treeListView;

    protected boolean shiftPressed = false;
    protected boolean controlPressed = false;

    public InputHandlerBase(final TreeListView treeListView)
    {
        this.treeListView = treeListView;
    }

    /** Handles a key pressed in the view; a handler that reacts to keys overrides it. */
    public void onKeyDown(Event e)
    {
    }

    /**
     * Falls back to 0 when no element is active.
     */
    protected int getActiveSelectedRowIndex()
    {
        if (treeListView.getActiveElement() == null)
        {
            return 0;
        }
        else
        {
            return treeListView.getActiveElement().getSelectionIndex();
        }
    }

    /**
     * The cast assumes the active element is a cell. The index is its column's visible position,
     * or 0 when nothing is active.
     */
    protected int getActiveSelectedColIndex()
    {
        if (treeListView.getActiveElement() == null)
        {
            return 0;
        }
        else
        {
            return ((TreeListCell) treeListView.getActiveElement()).getParentColumn().getVisibleIndex();
        }
    }

    protected boolean isMultiSelect()
    {
        return treeListView.isMultiSelect();
    }

    /**
     * Starts from the first or last selected element, whichever has the higher selection index,
     * then follows next rows while they are selected. Example: the list holds indices 3 then 5,
     * and rows 6 and 7 are selected but 8 is not. The walk goes 5, 6, 7 and returns 7. Both ends
     * are cast to TreeListRow, and an empty selection gives 0.
     */
    protected int getMaxIndexOfSelectedRows()
    {
        if (treeListView.getSelectedElements().size() == 0)
        {
            return 0;
        }
        final TreeListElement firstSelected = treeListView.getSelectedElements().get(0);
        final TreeListElement lastSelected =
            treeListView.getSelectedElements().get(treeListView.getSelectedElements().size() - 1);

        TreeListRow rowMaxStart =
            firstSelected.getSelectionIndex() > lastSelected.getSelectionIndex() ?
                ((TreeListRow) firstSelected) : (TreeListRow) lastSelected;

        int result = rowMaxStart.getSelectionIndex();

        while (rowMaxStart.getNextRow() != null)
        {
            rowMaxStart = rowMaxStart.getNextRow();

            if (!rowMaxStart.isSelected())
            {
                break;
            }

            result = rowMaxStart.getSelectionIndex();
        }

        return result;
    }

    /**
     * Mirrors the max helper: it starts from the lower-indexed end and walks previous rows until
     * one is unselected, returning the last selected index reached.
     */
    protected int getMinIndexOfSelectedRows()
    {
        if (treeListView.getSelectedElements().size() == 0)
        {
            return 0;
        }
        final TreeListElement firstSelected = treeListView.getSelectedElements().get(0);
        final TreeListElement lastSelected =
            treeListView.getSelectedElements().get(treeListView.getSelectedElements().size() - 1);

        TreeListRow rowMinStart =
            firstSelected.getSelectionIndex() < lastSelected.getSelectionIndex() ?
                ((TreeListRow) firstSelected) : (TreeListRow)lastSelected;

        int result = rowMinStart.getSelectionIndex();

        while (rowMinStart.getPreviousRow() != null)
        {
            rowMinStart = rowMinStart.getPreviousRow();

            if (!rowMinStart.isSelected())
            {
                break;
            }

            result = rowMinStart.getSelectionIndex();
        }

        return result;
    }

    protected boolean isRowSelectionType()
    {
        if (treeListView.getSelectionType() == SelectionType.Row)
        {
            return true;
        }

        return false;
    }

    /**
     * Optionally clears the selection first, then hands the range to SelectionUtil with its bounds
     * ordered, so 9 to 4 selects the same rows as 4 to 9. The grouped flag picks the grouped or
     * plain range walk.
     */
    protected void selectRows(final int selectFromIdx, final int selectToIdx, final boolean isGrouped, final boolean clearSelection)
    {
        if (clearSelection)
        {
            treeListView.getSelectedElements().clearAndRemoveSelection();
        }

        // currentIdx is a static counter in SelectionUtil, so it is reset to 0 before each range
        // pass.
        SelectionUtil.currentIdx = 0;

        if (isGrouped)
        {
            SelectionUtil.selectGroupedRowsInRange(treeListView.getRows(), Math.min(selectFromIdx, selectToIdx),
                    Math.max(selectFromIdx, selectToIdx));
        }
        else
        {
            SelectionUtil.selectAllRowsInRange(treeListView.getRows(), Math.min(selectFromIdx, selectToIdx),
                    Math.max(selectFromIdx, selectToIdx));
        }
    }
}
