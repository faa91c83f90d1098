/*
 * Column whose cells are check boxes, and which passes their state changes on to registered
 * listeners. Data rows get two-state cells that start unchecked. The filter row gets a tri-state
 * cell that starts at Intermediate. A CheckBoxCell calls fireStateListener from its setValue, but
 * only when the new state differs from the old one.
 */
package com.jalvovex.grid.cells;

import com.jalvovex.common.widgets.EnCheckBoxState;
import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListFilterRow;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;
import com.jalvovex.grid.events.CheckBoxCellEvent;
import com.jalvovex.grid.events.CheckBoxCellStateListener;

import java.util.ArrayList;

/**
 * Column with check boxes
 *
 */
public class CheckBoxColumn extends TreeListColumn {

	public CheckBoxColumn(TreeListView treeListView) {
		super(treeListView);
	}

	/**
	 * Registration order is the order of notification, and addStateListener rejects duplicates, so
	 * each listener hears a change once.
	 */
	private ArrayList<CheckBoxCellStateListener> stateListeners = new ArrayList<CheckBoxCellStateListener>();

	@Override
	public TreeListCell createCell(TreeListRow row) {
		CheckBoxCell cell = new CheckBoxCell(row);
		return cell;
	}

	@Override
	public TreeListCell createFilterRowCell(TreeListFilterRow row) {
		CheckBoxCell cell = new CheckBoxCell(row, EnCheckBoxState.Intermediate);
		// Tri-state makes toggling cycle Intermediate, then Unchecked, then Checked, then back to
		// Intermediate.
		cell.setTriState(true);
		return cell;
	}

	public void fireStateListener(CheckBoxCell cell) {
		for (CheckBoxCellStateListener stateListener : stateListeners) {
			// Each listener receives its own event instance.
			CheckBoxCellEvent e = new CheckBoxCellEvent(cell);
			stateListener.stateChanged(e);
		}
	}

	/**
	 * Adds new listener that is fired every time cell is checked or unchecked
	 * @param listener Checkbox state listener
	 */
	public void addStateListener(CheckBoxCellStateListener listener) {
		if (!stateListeners.contains(listener))
			stateListeners.add(listener);

	}

	/**
	 * Removes state listener
	 * @param listener State listener
	 */
	public void removeStateListener(CheckBoxCellStateListener listener) {
		if (stateListeners.contains(listener)) {
			stateListeners.remove(listener);
		}
	}

}
