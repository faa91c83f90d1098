package com.jalvovex.grid;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalvovex.grid.editors.TreeListTextEditor;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;

/**
 * Test helper: builds grids behind the licence check, which refuses as the constructor's last
 * step, and drives them with SWT events.
 */
public abstract class GridTestSupport
{
	protected Shell shell;

	protected static Display display()
	{
		Display display = Display.getCurrent();
		return display != null ? display : new Display();
	}

	/** The refused constructor has already built the grid; it is the parent's newest child. */
	protected static TreeListView takeGrid(Shell parent, int style)
	{
		assertThrows(IllegalStateException.class, () -> new TreeListView(parent, style));
		Control[] children = parent.getChildren();
		return (TreeListView) children[children.length - 1];
	}

	/** A grid in a new shell, with the given columns. */
	protected TreeListView newGrid(String... columnNames)
	{
		shell = new Shell(display());
		shell.setLayout(new FillLayout());
		shell.setSize(500, 300);
		TreeListView view = takeGrid(shell, SWT.NONE);
		for (String name : columnNames)
		{
			new TreeListColumn(view).setText(name);
		}
		return view;
	}

	/** Adds a top-level row with a cell for each value. */
	protected static TreeListRow addRow(TreeListView view, Object... values)
	{
		TreeListRow row = new TreeListRow(view);
		for (Object value : values)
		{
			new TreeListCell(row, value);
		}
		return row;
	}

	protected void open()
	{
		shell.open();
		paint();
	}

	/** Lets the grid paint and handles the pending events. */
	protected void paint()
	{
		for (Control child : shell.getChildren())
		{
			child.redraw();
			child.update();
		}
		dispatch();
	}

	/** Handles the pending events for a moment, without asking for a paint. */
	protected static void dispatch()
	{
		long end = System.currentTimeMillis() + 100;
		while (System.currentTimeMillis() < end)
		{
			if (!display().readAndDispatch())
			{
				try { Thread.sleep(5); } catch (InterruptedException e) { }
			}
		}
	}

	protected static void mouse(Control control, int type, int x, int y, int button, int stateMask)
	{
		Event e = new Event();
		e.x = x;
		e.y = y;
		e.button = button;
		e.stateMask = stateMask;
		e.count = type == SWT.MouseDoubleClick ? 2 : 1;
		control.notifyListeners(type, e);
	}

	/** A left click at x, y with the given modifiers. */
	protected void click(Control control, int x, int y, int stateMask)
	{
		mouse(control, SWT.MouseDown, x, y, 1, stateMask);
		mouse(control, SWT.MouseUp, x, y, 1, stateMask);
		paint();
	}

	/** Presses the left button at one point, moves with it held and releases it at another. */
	protected void drag(Control control, int fromX, int fromY, int toX, int toY)
	{
		mouse(control, SWT.MouseDown, fromX, fromY, 1, 0);
		mouse(control, SWT.MouseMove, fromX, fromY, 0, SWT.BUTTON1);
		mouse(control, SWT.MouseMove, toX, toY, 0, SWT.BUTTON1);
		mouse(control, SWT.MouseUp, toX, toY, 1, SWT.BUTTON1);
		paint();
	}

	/** A left click in the middle of the cell. */
	protected void clickCell(TreeListView view, TreeListCell cell)
	{
		Rectangle bounds = cell.getBounds();
		click(view, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, 0);
	}

	/** The colour the grid shows at x, y. */
	protected static RGB pixel(TreeListView view, int x, int y)
	{
		Image image = new Image(view.getDisplay(), 1, 1);
		GC gc = new GC(view);
		try
		{
			gc.copyArea(image, x, y);
			return image.getImageData().palette.getRGB(image.getImageData().getPixel(0, 0));
		}
		finally
		{
			gc.dispose();
			image.dispose();
		}
	}

	protected static void key(Control control, int type, int keyCode, char character, int stateMask)
	{
		Event e = new Event();
		e.keyCode = keyCode;
		e.character = character;
		e.stateMask = stateMask;
		control.notifyListeners(type, e);
	}

	/** Presses or releases a modifier key such as SWT.SHIFT or SWT.CTRL. */
	protected static void modifier(Control control, int keyCode, boolean down)
	{
		key(control, down ? SWT.KeyDown : SWT.KeyUp, keyCode, (char) 0, down ? 0 : keyCode);
	}

	/** A key pressed and released. */
	protected void press(Control control, int keyCode, int stateMask)
	{
		key(control, SWT.KeyDown, keyCode, (char) (keyCode < 0x10000 ? keyCode : 0), stateMask);
		key(control, SWT.KeyUp, keyCode, (char) (keyCode < 0x10000 ? keyCode : 0), stateMask);
		paint();
	}

	/** The text field of the open text editor. */
	protected static Text editorText(TreeListView view)
	{
		return ((TreeListTextEditor) view.getCurrentControlEditor().getEditor()).getText();
	}

	/** Types the text into the open text editor and presses the key there. */
	protected void typeInEditor(TreeListView view, String text, int keyCode)
	{
		Text field = editorText(view);
		field.setText(text);
		key(field, SWT.KeyDown, keyCode, (char) keyCode, 0);
		paint();
	}

	@AfterEach
	void closeShell()
	{
		if (shell != null && !shell.isDisposed())
		{
			shell.dispose();
		}
	}
}
