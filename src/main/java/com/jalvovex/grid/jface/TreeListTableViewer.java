/*
 * Adapts a TreeListView grid to the JFace table viewer contract. Most item, selection and removal
 * calls go straight to the view, while the clear, reset and item-count hooks do nothing. Both
 * constructors hook the control and turn tree mode off. Every ViewerRow handed out is one cached
 * TreeListViewerRow that is repointed at each requested item, so a caller must finish with one row
 * before asking for the next. Each filter change regroups the view when it is grouped.
 */
package com.jalvovex.grid.jface;

import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;

import org.eclipse.jface.viewers.AbstractTableViewer;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

public class TreeListTableViewer extends AbstractTableViewer {

	private TreeListView treeList;
	/**
	 * Single wrapper shared by all getViewerRowFromItem calls; it stays null until the first
	 * request.
	 */
	private TreeListViewerRow cachedRow;

	public TreeListTableViewer(TreeListView treeList) {
		this.treeList = treeList;
		hookControl(treeList);
		initTreeList();
	}

	public TreeListTableViewer(Composite parent, int style) {
		treeList = new TreeListView(parent, style);
		hookControl(treeList);
		initTreeList();
	}

	@Override
	protected void doClear(int index) {
		// nothing to do
	}

	@Override
	protected void doClearAll() {
		// nothing to do
	}

	@Override
	protected void doDeselectAll() {
		treeList.doDeselectAll();
	}

	@Override
	protected Widget doGetColumn(int index) {
		return treeList.doGetColumn(index);
	}

	@Override
	protected Item doGetItem(int index) {
		return treeList.doGetItem(index);
	}

	@Override
	protected int doGetItemCount() {
		return treeList.doGetItemCount();
	}

	@Override
	protected Item[] doGetItems() {
		return treeList.doGetItems();
	}

	@Override
	protected Item[] doGetSelection() {
		return treeList.doGetSelection();
	}

	@Override
	protected int[] doGetSelectionIndices() {
		return treeList.doGetSelectionIndices();
	}

	@Override
	protected int doIndexOf(Item item) {
		return treeList.doIndexOf(item);
	}

	@Override
	protected void doRemove(int[] indices) {
		treeList.doRemove(indices);
	}

	@Override
	protected void doRemove(int start, int end) {
		// Unlike the other removals, this forwards to the view's plain remove(start, end).
		treeList.remove(start, end);
	}

	@Override
	protected void doRemoveAll() {
		treeList.doRemoveAll();
	}

	@Override
	protected void doResetItem(Item item) {
		// nothing to do
	}

	@Override
	protected void doSelect(int[] indices) {
		// Because it forwards to doSetSelection, the given indices replace the current selection
		// instead of adding to it.
		doSetSelection(indices);
	}

	@Override
	protected void doSetSelection(int[] indices) {
		treeList.doSetSelection(indices);
	}

	@Override
	protected void doSetItemCount(int count) {
		// nothing to do
	}

	@Override
	protected void doSetSelection(Item[] items) {
		treeList.doSetSelection(items);
	}

	@Override
	protected void doShowItem(Item item) {
		treeList.doShowItem(item);
	}

	@Override
	protected void doShowSelection() {
	}

	@Override
	protected ViewerRow internalCreateNewRowPart(int style, int rowIndex) {
		// style is not used. The new row hangs off the view itself at rowIndex, or last when
		// rowIndex is -1, and the result is the shared cached ViewerRow.
		int previousIndex = rowIndex >= 0 ? rowIndex - 1 : treeList.getRows().size() - 1;
		// The new row is placed after the row at previousIndex. With rowIndex 3 that is row 2;
		// with rowIndex -1 and 5 rows it is row 4, so the new row ends up last.
		TreeListRow row = new TreeListRow(treeList, treeList.getRows().get(previousIndex));
		return getViewerRowFromItem(row);
	}

	@Override
	protected ColumnViewerEditor createViewerEditor() {
		return null;
	}

	@Override
	protected int doGetColumnCount() {
		return treeList.doGetColumnCount();
	}

	@Override
	protected Item getItemAt(Point point) {
		return null;
	}

	@Override
	protected ViewerRow getViewerRowFromItem(Widget item) {
		// The first call builds the wrapper and later calls repoint it, so a row returned earlier
		// now reflects the new item too.
		if (cachedRow == null)
			cachedRow = new TreeListViewerRow((TreeListRow)item);
		else
			cachedRow.setItem((TreeListRow)item);
		return cachedRow;
	}

	@Override
	public Control getControl() {
		return treeList;
	}

	public TreeListView getTable() {
		return treeList;
	}

	private void initTreeList() {
		// A table viewer shows the rows flat, so tree mode is switched off before any content is
		// set.
		treeList.setTreeMode(false);
	}

	private void refreshGrouping() {
		// Grouping is rebuilt only when the view is grouped, so an ungrouped view skips the work.
		if (this.getTable().isGrouped())
			this.getTable().refreshGrouping();
	}


	@Override
	public void addFilter(ViewerFilter filter) {
		// The superclass applies the filter change first, so the regrouping sees the filtered
		// rows.
		super.addFilter(filter);
		refreshGrouping();
	}

	@Override
	public void removeFilter(ViewerFilter filter) {
		super.removeFilter(filter);
		refreshGrouping();
	}

	@Override
	public void resetFilters() {
		super.resetFilters();
		refreshGrouping();
	}

	@Override
	public void setFilters(ViewerFilter[] filters) {
		super.setFilters(filters);
		refreshGrouping();
	}

  /**
   * Refreshes the whole viewer and, if requested, updates the underlying control.
   * 
   * @param update
   *            <code>true</code> to also call <code>update()</code> on the control
   */
  public void refresh(boolean update) {
	  // The viewer is refreshed first; update() then paints the control at once instead of waiting
	  // for the next paint cycle.
	  super.refresh();
	  if (update)
		  treeList.update();
  }	

}
