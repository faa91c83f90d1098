/*
 * Combo cell editor whose combo is read-only, so values come only from its list items.
 */
package com.jalvovex.grid.editors;

import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;

public class TreeListComboEditorReadonly extends TreeListComboEditor
{

	public TreeListComboEditorReadonly(TreeListView parent, TreeListRow row, TreeListColumn column, TreeListCell cell)
	{
		super(parent, row, column, cell);
	}
	
	@Override
	protected void createContent()
	{		
		// Unlike the editable combo, the cell's current text is not copied into the combo here.
		this.combo = new Combo(this, SWT.READ_ONLY);
	}

}
