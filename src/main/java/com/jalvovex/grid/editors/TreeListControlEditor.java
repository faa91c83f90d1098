/*
 * Positions an editor control over a grid cell, sized to that cell's editor bounds. setEditor
 * stores the row, column and cell first, then attaches the control and lays it out. computeBounds
 * reads the stored cell, so the cell must be set before any layout runs.
 */
package com.jalvovex.grid.editors;

import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;

import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

public class TreeListControlEditor extends ControlEditor
{
	private TreeListRow row;
	private TreeListColumn column;
	private TreeListCell cell;

	public TreeListControlEditor(TreeListView parent)
	{
		super(parent);
	}

	protected Rectangle computeBounds()
	{
		return cell.getEditorBounds();
	}

	public void setEditor(Control editor, TreeListRow row,
			TreeListColumn column, TreeListCell cell)
	{
		setRow(row);
		setColumn(column);
		setCell(cell);

		setEditor(editor);
		layout();
	}

	private void setCell(TreeListCell cell)
	{
		this.cell = cell;
	}

	public void layout()
	{
		boolean hadFocus = false;
		// With no editor attached, or one already disposed, there is nothing to position.
		if (getEditor() == null || getEditor().isDisposed())
			return;
		if (getEditor().getVisible())
		{
			// Focus is remembered before setBounds and given back afterwards, only if the visible
			// editor held it.
			hadFocus = getEditor().isFocusControl();
		}
		getEditor().setBounds(computeBounds());
		if (hadFocus)
		{
			// Disposal is checked again because resizing can run listeners between the two calls.
			if (getEditor() == null || getEditor().isDisposed())
				return;
			getEditor().setFocus();
		}
	}

	public void setRow(TreeListRow row)
	{
		this.row = row;
	}

	public TreeListRow getRow()
	{
		return row;
	}

	public void setColumn(TreeListColumn column)
	{
		this.column = column;
	}

	public TreeListColumn getColumn()
	{
		return column;
	}

}
