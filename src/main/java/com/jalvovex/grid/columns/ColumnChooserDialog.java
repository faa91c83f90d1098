/*
 * A resizable JFace title-area dialog that lets the user show or hide the columns of a given grid
 * through a ColumnChooserComposite. createDialogArea builds the chooser, gives its inner grid a
 * renderer of the same class as the source grid's, and loads the source columns. OK applies the
 * checkbox states to the source columns and redraws that grid, while Cancel closes without
 * touching them. A size or location set before opening overrides the JFace defaults.
 */
package com.jalvovex.grid.columns;

import com.jalvovex.grid.TreeListView;
import com.jalvovex.grid.render.RendererFactory;
import com.jalvovex.grid.render.TreeListRendererBase;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ColumnChooserDialog extends TitleAreaDialog
{
	private TreeListView parentTree;
	private String title;
	private String message;
	private Image titleImg;
	private ColumnChooserComposite columnChooser;
	private Point size;
	private Point location;

	public ColumnChooserDialog(Shell parentShell,  TreeListView parentTree, String title, String message, Image titleImg)
	{
		super(parentShell);
		this.parentTree = parentTree;
		this.title = title;
		this.message = message;
		this.titleImg = titleImg;
	}
	
	public void setInitialSize(Point size) {
		this.size = size;
	}
	
	public void setInitialLocation(Point location) {
		this.location = location;
	}
	
	/**
	 * Uses the size passed to setInitialSize, or the JFace default when none was given;
	 * getInitialLocation follows the same rule.
	 */
	protected Point getInitialSize() {
		if (size != null)
			return size;
		else
			return super.getInitialSize();
	}

	protected Point getInitialLocation(Point initialSize) {
		if (location != null)
			return location;
		else
			return super.getInitialLocation(initialSize);		
	}

	protected void setShellStyle(int newShellStyle) {
	    // RESIZE is added to whatever style JFace passes in, so the dialog can always be resized.
	    super.setShellStyle(newShellStyle | SWT.RESIZE);
	}

	public void create()
	{
		// Title, message and image are set only after super.create(), because the title area
		// exists only from then on.
		super.create();
		setTitle(this.title);
		setMessage(this.message);
		if (titleImg != null)
			setTitleImage(this.titleImg);
	}

	protected Control createDialogArea(Composite parent)
	{
		parent = (Composite) super.createDialogArea(parent);
		columnChooser = new ColumnChooserComposite(parent, SWT.NONE);
		columnChooser.setLayout(getLayout());
		columnChooser.setLayoutData(new GridData(GridData.FILL_BOTH));
		// RendererFactory supplies a renderer of the source grid's renderer class, which is
		// initialized for the chooser grid so both grids draw alike.
		TreeListRendererBase renderer = RendererFactory.getRenderer(parentTree.getRenderer().getClass());
		renderer.initialize(columnChooser.getTreeList());
		columnChooser.getTreeList().setRenderer(renderer);
		columnChooser.getTreeList().setLayoutData(new GridData(GridData.FILL_BOTH));
		columnChooser.setInput(parentTree);
		return parent;
	}

	protected void createButtonsForButtonBar(Composite parent)
	{
		// non-standard id, so the dialog's default button handling is not triggered
		Button okButton = createButton(parent, 9999, "OK", true);
		okButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Visibility is written to the source columns before the redraw, so the source
				// grid repaints with the new set of columns.
				columnChooser.applyChanges();
				parentTree.redraw();
				setReturnCode(OK);
				close();
			}
		});
		Button cancelButton = createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
		cancelButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				setReturnCode(CANCEL);
				close();
			}
		});
	}

}
