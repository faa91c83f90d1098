package com.jalvovex.grid.editors;

import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class TreeListComboEditor extends TreeListEditorBase
{
	protected Combo combo;

	public TreeListComboEditor(TreeListView parent, TreeListRow row, TreeListColumn column, TreeListCell cell)
	{
		super(parent, row, column, cell);
	}

	/**
	 * Starts from the cell's display text, not its raw value.
	 */
	protected void createContent()
	{		
		this.combo = new Combo(this, SWT.DROP_DOWN);
		getCombo().setText(getCell().getText());
	}

	protected void createLayout()
	{
		FillLayout fl = new FillLayout();
		fl.marginHeight = 1;
		fl.marginWidth = 1;
		setLayout(fl);
	}

	protected void createListeners()
	{
		TraverseListener traverseListener = new TraverseListener()
		{
			public void keyTraversed(TraverseEvent evt)
			{
				// Stops Tab from moving focus out of the combo, so Tab reaches the KeyDown
				// listener below.
				if (evt.keyCode == SWT.TAB)
				{
					evt.doit = false;
				}
			}
		};
		getCombo().addTraverseListener(traverseListener);

		getCombo().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
				getTreeListView().applyEdit();
			}
		});

		getCombo().addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event e) {
				
				// Grid key listeners see the key first. If one clears doit, none of the handling
				// below runs.
				getTreeListView().fireEditorKeyListenersKeyDown(e);
				if (e.doit) {
					// add custom key handling
					if (e.keyCode == SWT.ESC) {
						getTreeListView().cancelEdit();
					}

					if (getTreeListView().isEditorOpenOnCellFocus()) {
						if (e.keyCode == SWT.TAB) {
							//apply edit when tabbing and open editor on focus (single click editing)
							tryApplyEdit(e);
						}
						else if ((e.keyCode == SWT.ARROW_DOWN && (e.stateMask != SWT.ALT)) || e.keyCode == SWT.ARROW_UP) {
							// While the list is open, arrows move within the list instead of
							// leaving the cell.
							if (!getCombo().getListVisible()) {
								//apply edit when navigating with arrows and open editor on focus (single click editing)
								tryApplyEdit(e);
							}							
						}
						else if (e.keyCode == SWT.ARROW_RIGHT || e.keyCode == SWT.ARROW_LEFT || e.keyCode == SWT.PAGE_DOWN || e.keyCode == SWT.PAGE_UP)	{
							if (!getCombo().getListVisible()) {
								//apply edit when navigating with arrow or page keys and open editor on focus (single click editing)
								tryApplyEdit(e);
							}
						}						
					} } }
			
			protected void tryApplyEdit(Event e) {
				getTreeListView().applyEdit();
				// Applying may leave the editor open. The key is replayed to the grid only once
				// the editor has closed, so navigation never skips a pending edit.
				if (!getTreeListView().isInEditMode()) {
					//if editor is closed, start keydown event again to move focus to next cell
					getTreeListView().handleKeyDownEvent(e);
				}				
			}
		});
	}

	public void applyEdit()
	{
		// A null value compares as "", so null with empty combo text counts as unchanged.
		String cellValue = getCell().getValue() != null ? getCell().getValue().toString() : "";
		setValueChanged(!cellValue.equals(getCombo().getText()));
		// Always stores the combo text as a String, even when unchanged.
		getCell().setValue(getCombo().getText());
		getTreeListView().hideEditor();		
	}

	public boolean setFocus()
	{
		return getCombo().setFocus();
	}

	public Combo getCombo()
	{
		return combo;
	}


}
