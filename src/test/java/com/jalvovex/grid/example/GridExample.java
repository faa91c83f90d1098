package com.jalvovex.grid.example;

import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListColumn;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Embeds a TreeListView in a shell: two columns, a few rows, one of them with a child row.
 */
public class GridExample
{
	public static void main(String[] args)
	{
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("TreeListView example");
		shell.setLayout(new FillLayout());

		TreeListView view = new TreeListView(shell, SWT.NONE);
		new TreeListColumn(view).setText("Name");
		new TreeListColumn(view).setText("Role");

		TreeListRow lead = new TreeListRow(view);
		new TreeListCell(lead, "Ada");
		new TreeListCell(lead, "Lead");
		TreeListRow member = new TreeListRow(lead);
		new TreeListCell(member, "Ben");
		new TreeListCell(member, "Developer");
		TreeListRow tester = new TreeListRow(view);
		new TreeListCell(tester, "Cleo");
		new TreeListCell(tester, "Tester");

		shell.setSize(400, 250);
		shell.open();
		while (!shell.isDisposed())
		{
			if (!display.readAndDispatch())
			{
				display.sleep();
			}
		}
		display.dispose();
	}
}
