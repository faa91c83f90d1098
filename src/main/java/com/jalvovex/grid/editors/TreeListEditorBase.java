/*
 * Base composite for in-cell editors, bound to one grid view, row, column and cell. The
 * constructor copies the grid's background, then calls createLayout, createContent and
 * createListeners in that order, so subclasses set their layout before building controls and
 * attach listeners once those controls exist. applyEdit is left to subclasses, and cancelEdit only
 * hides the editor through the grid.
 */
package com.jalvovex.grid.editors;

import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class TreeListEditorBase extends Composite
{
	private TreeListView treeListView;
	private TreeListRow row;
	private TreeListColumn column;
	private TreeListCell cell;
	/**
	 * Set by subclass applyEdit implementations when the entered text differs from the cell's
	 * previous value.
	 */
	private boolean valueChanged;

	public TreeListEditorBase(TreeListView parent, TreeListRow row, TreeListColumn column, TreeListCell cell)
	{
		super(parent, SWT.NONE);
		this.treeListView = parent;
		this.row = row;
		this.column = column;
		this.cell = cell;

		setBackground(parent.getBackground());
		createLayout();
		createContent();
		createListeners();
	}

	protected void createListeners()
	{
		//override
	}

	protected void createContent()
	{
		//override
	}

	protected void createLayout()
	{
		//override
	}

	public TreeListView getTreeListView()
	{
		return treeListView;
	}

	public void cancelEdit()
	{
		treeListView.hideEditor();
	}

	public void applyEdit()
	{
		//override
	}

	public TreeListRow getRow()
	{
		return row;
	}

	public TreeListColumn getColumn()
	{
		return column;
	}

	public TreeListCell getCell()
	{
		return cell;
	}

	public void setValueChanged(boolean valueChanged)
	{
		this.valueChanged = valueChanged;
	}

	public boolean isValueChanged()
	{
		return valueChanged;
	}
}
