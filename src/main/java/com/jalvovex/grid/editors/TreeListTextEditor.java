package com.jalvovex.grid.editors;

import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class TreeListTextEditor extends TreeListEditorBase
{
	private Text text;

	public TreeListTextEditor(TreeListView parent, TreeListRow row, TreeListColumn column, TreeListCell cell)
	{
		super(parent, row, column, cell);
		// Runs after the base constructor, so it replaces the grid background set there.
		setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
	}

	protected void createContent()
	{		
		// Starts from the cell's display text, not its raw value.
		this.text = new Text(this, SWT.NONE);
		getText().setText(getCell().getText());
	}

	protected void createLayout()
	{
		FillLayout fl = new FillLayout();
		fl.marginHeight = 5;
		fl.marginWidth = 2;
		setLayout(fl);
	}

	protected void createListeners()
	{
		TraverseListener traverseListener = new TraverseListener()
		{
			public void keyTraversed(TraverseEvent evt)
			{
				if (evt.keyCode == SWT.TAB)
				{
					// Keeps Tab inside the editor so the KeyDown listener applies the edit and
					// moves to the next cell.
					evt.doit = false;
				}
			}
		};
		getText().addTraverseListener(traverseListener);
		getText().addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event e) {
				
				getTreeListView().fireEditorKeyListenersKeyDown(e);
				if (e.doit) {
					// add custom key handling
					if (e.keyCode == SWT.ESC) {
						getTreeListView().cancelEdit();
					}
					// Enter and Tab always commit. Tab is then also handled below for single-click
					// editing.
					if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR || e.keyCode == SWT.TAB) {
						// enter/tab
						getTreeListView().applyEdit();
					}
					if (getTreeListView().isEditorOpenOnCellFocus()) {
						
						if (e.keyCode == SWT.TAB) {
							//the edit was already applied above; move to the next cell if the editor was closed
							if (!getTreeListView().isInEditMode()) {
								getTreeListView().handleKeyDownEvent(e);
							}							
						}
						else if ((e.keyCode == SWT.ARROW_DOWN || e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.PAGE_DOWN || e.keyCode == SWT.PAGE_UP)) {
							//apply edit when navigating with arrow or page keys and open editor on focus (single click editing)
							tryApplyEdit(e);
						}
						else if ((e.keyCode == SWT.ARROW_RIGHT || e.keyCode == SWT.ARROW_LEFT)) {
							//apply edit when navigating with arrows and the whole text is selected (single click editing)
							if (getText().getSelectionCount() == getText().getText().length()) {
								tryApplyEdit(e);
							}
						}						
					} } }

			protected void tryApplyEdit(Event e) {
				getTreeListView().applyEdit();
				if (!getTreeListView().isInEditMode()) {
					//if editor is closed, start keydown event again to move focus to next cell
					getTreeListView().handleKeyDownEvent(e);
				}				
			}
		});
	}

	public boolean setFocus()
	{
		// Selecting everything on focus lets typing replace the value and lets left and right
		// navigate at once.
		getText().selectAll();
		return getText().setFocus();
	}

	public void applyEdit()
	{
		// A null value compares as "", so null with an empty field counts as unchanged.
		String cellValue = getCell().getValue() != null ? getCell().getValue().toString() : "";
		setValueChanged(!cellValue.equals(getText().getText()));
		getCell().setValue(getText().getText());
		getTreeListView().hideEditor();		
	}

	public Text getText()
	{
		return text;
	}


}
