/*
 * Lists the columns of another grid, one row each, with a visibility checkbox and the column's
 * caption, and writes the checkbox states back to those columns. The constructor builds a flat,
 * single-select grid with a checkbox column first and a name column second. setInput fills it and
 * stores each source column as its row's data, and applyChanges reads that data back, so setInput
 * must run first.
 */
package com.jalvovex.grid.columns;

import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;
import com.jalvovex.grid.cells.CheckBoxCell;
import com.jalvovex.grid.cells.CheckBoxColumn;
import com.jalvovex.grid.enums.SelectionType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ColumnChooserComposite extends Composite {
	private TreeListView treeList;
	
	public ColumnChooserComposite(Composite parent, int style) {
		super(parent, style);
		treeList = new TreeListView(this, SWT.V_SCROLL | SWT.H_SCROLL);
		treeList.setTreeMode(false);
		treeList.setShowRowHeader(false);
		treeList.setShowGroupbox(false);
		treeList.setSelectionType(SelectionType.Row);
		treeList.setMultiSelect(false);
		treeList.setAllowColumnReorder(false);
		
		CheckBoxColumn colVisible = new CheckBoxColumn(treeList);
		colVisible.setAllowEdit(false);
		colVisible.setAllowResize(false);
		colVisible.setWidth(30);
		
		TreeListColumn colName = new TreeListColumn(treeList);
		colName.setAllowEdit(false);
		colName.setText("Column");
		colName.setWidth(250);
	}

	public TreeListView getTreeList() {
		return treeList;
	}

	public void setInput(TreeListView parentTreeList) {
		// Rows are appended without clearing existing ones, so calling setInput twice lists every
		// column twice.
		for(TreeListColumn column : parentTreeList.getColumns().getAll()) {
			TreeListRow row = new TreeListRow(this.treeList);
			// applyChanges reads the checkbox with getCell(0), so it must stay the first cell
			// created in each row.
			new CheckBoxCell(row, column.isVisible());
			TreeListCell cellName = new TreeListCell(row);
			cellName.setValue(column.getText());	
			row.setData(column);
		}	
	}

	public void applyChanges() {
		for(TreeListRow row : this.treeList.getRows().getAll()) {
			TreeListColumn column = (TreeListColumn)row.getData();
			column.setVisible(((CheckBoxCell)row.getCell(0)).isChecked());
		}
	}
}
