package com.jalvovex.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvovex.grid.enums.SelectionType;
import com.jalvovex.grid.events.ColumnEvent;
import com.jalvovex.grid.events.ColumnMoveListener;
import com.jalvovex.grid.navigation.CellNavigationSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.junit.jupiter.api.Test;

class SelectionNavigationTest extends GridTestSupport
{
	private TreeListView grid(SelectionType type, int rowCount)
	{
		TreeListView view = newGrid("A", "B", "C");
		view.setSelectionType(type);
		for (int i = 0; i < rowCount; i++)
		{
			addRow(view, "a" + i, "b" + i, "c" + i);
		}
		open();
		return view;
	}

	private static List<TreeListElement> selected(TreeListView view)
	{
		return view.getSelectedElements().getAll();
	}

	private static TreeListCell cell(TreeListView view, int row, int column)
	{
		return view.getRows().get(row).getCell(column);
	}

	/** The Shift and Ctrl filters on the display, counted in SWT's filter table. */
	private static int keyFilters() throws Exception
	{
		Field field = Display.class.getDeclaredField("filterTable");
		field.setAccessible(true);
		Object table = field.get(display());
		if (table == null)
		{
			return 0;
		}
		Method listeners = table.getClass().getMethod("getListeners", int.class);
		listeners.setAccessible(true);
		return ((Listener[]) listeners.invoke(table, SWT.KeyDown)).length
			+ ((Listener[]) listeners.invoke(table, SWT.KeyUp)).length;
	}

	@Test
	void mouseSelectsRowsWithCtrlAndShift() throws Exception
	{
		int filters = keyFilters();
		TreeListView view = grid(SelectionType.Row, 6);
		List<SelectionEvent> heard = new ArrayList<SelectionEvent>();
		view.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e) { heard.add(e); }
		});
		TreeListRowCollection rows = view.getRows();

		clickCell(view, cell(view, 1, 0));
		assertEquals(Arrays.asList(rows.get(1)), selected(view));
		modifier(view, SWT.CTRL, true);
		clickCell(view, cell(view, 3, 0));
		modifier(view, SWT.CTRL, false);
		assertEquals(Arrays.asList(rows.get(1), rows.get(3)), selected(view));

		clickCell(view, cell(view, 2, 0));
		modifier(view, SWT.SHIFT, true);
		clickCell(view, cell(view, 4, 0));
		modifier(view, SWT.SHIFT, false);
		assertEquals(3, selected(view).size());
		assertTrue(rows.get(2).isSelected() && rows.get(3).isSelected() && rows.get(4).isSelected());
		assertFalse(heard.isEmpty());

		// The grid's key filters leave the display with the grid.
		shell.dispose();
		assertEquals(filters, keyFilters());
	}

	@Test
	void shiftHeldAcrossAnotherKeyStillSelectsARange()
	{
		TreeListView view = grid(SelectionType.Row, 6);
		clickCell(view, cell(view, 0, 0));

		modifier(view, SWT.SHIFT, true);
		press(view, SWT.ARROW_DOWN, SWT.SHIFT);
		clickCell(view, cell(view, 3, 0));
		modifier(view, SWT.SHIFT, false);
		assertEquals(4, selected(view).size());
	}

	@Test
	void mouseSelectsABlockOfCells()
	{
		TreeListView view = grid(SelectionType.Cell, 5);
		clickCell(view, cell(view, 1, 0));
		assertEquals(Arrays.asList(cell(view, 1, 0)), selected(view));

		modifier(view, SWT.SHIFT, true);
		clickCell(view, cell(view, 3, 1));
		modifier(view, SWT.SHIFT, false);
		assertEquals(6, view.getSelectedElements().getCells().size());
		assertTrue(cell(view, 2, 1).isSelected());
		assertFalse(cell(view, 2, 2).isSelected());
	}

	@Test
	void ctrlASelectsAllRowsOrAllCells()
	{
		TreeListView view = grid(SelectionType.Row, 5);
		clickCell(view, cell(view, 0, 0));
		press(view, 'a', SWT.CTRL);
		assertEquals(5, view.getSelectedRows().length);

		view.getSelectedElements().clearAndRemoveSelection();
		view.setSelectionType(SelectionType.Cell);
		clickCell(view, cell(view, 0, 0));
		press(view, 'a', SWT.CTRL);
		assertEquals(15, view.getSelectedElements().getCells().size());
		assertEquals(15, selected(view).size());
		assertEquals(5, view.getSelectedRows().length);
	}

	@Test
	void arrowsAndTabMoveTheActiveElement()
	{
		TreeListView view = grid(SelectionType.Row, 4);
		clickCell(view, cell(view, 1, 0));
		press(view, SWT.ARROW_DOWN, 0);
		assertSame(view.getRows().get(2), view.getActiveElement());
		press(view, SWT.ARROW_UP, 0);
		press(view, SWT.ARROW_UP, 0);
		assertSame(view.getRows().get(0), view.getActiveElement());

		view.setSelectionType(SelectionType.Cell);
		clickCell(view, cell(view, 1, 1));
		press(view, SWT.ARROW_RIGHT, 0);
		assertSame(cell(view, 1, 2), view.getActiveElement());
		press(view, SWT.ARROW_RIGHT, 0);
		assertSame(cell(view, 2, 0), view.getActiveElement());
		press(view, SWT.ARROW_LEFT, 0);
		assertSame(cell(view, 1, 2), view.getActiveElement());
		press(view, SWT.TAB, 0);
		assertSame(cell(view, 2, 0), view.getActiveElement());
	}

	@Test
	void cellNavigationSettingsTurnTabAndRowWrapOff()
	{
		TreeListView view = grid(SelectionType.Cell, 4);
		CellNavigationSettings settings = new CellNavigationSettings();
		settings.setAllowTabKey(false);
		settings.setMoveToNextRow(false);
		settings.setMoveToPrevRow(false);
		view.setCellNavigationSettings(settings);

		clickCell(view, cell(view, 1, 0));
		press(view, SWT.TAB, 0);
		assertSame(cell(view, 1, 0), view.getActiveElement());
		press(view, SWT.ARROW_LEFT, 0);
		assertSame(cell(view, 1, 0), view.getActiveElement());
		clickCell(view, cell(view, 1, 2));
		press(view, SWT.ARROW_RIGHT, 0);
		assertSame(cell(view, 1, 2), view.getActiveElement());
	}

	@Test
	void shiftDownKeepsTheActiveColumnAfterAMove()
	{
		TreeListView view = grid(SelectionType.Cell, 4);
		Rectangle c = view.getColumns().getAll().get(2).getBounds();
		Rectangle a = view.getColumns().getAll().get(0).getBounds();
		drag(view, c.x + 20, c.y + 10, a.x + 5, a.y + 10);
		assertEquals(0, view.getColumns().getAll().get(2).getVisibleIndex());

		clickCell(view, cell(view, 1, 0));
		press(view, SWT.ARROW_DOWN, SWT.SHIFT);
		assertSame(cell(view, 2, 0), view.getActiveElement());
		assertTrue(cell(view, 1, 0).isSelected() && cell(view, 2, 0).isSelected());
	}

	@Test
	void draggingBordersResizesColumnsAndRows()
	{
		TreeListView view = grid(SelectionType.Row, 3);
		view.setShowRowHeader(true);
		view.setAllowRowResize(true);
		paint();
		TreeListColumn first = view.getColumns().getAll().get(0);
		first.setMinWidth(50);
		Rectangle border = first.getResizeBounds();
		int x = border.x + border.width / 2;
		int y = border.y + border.height / 2;
		drag(view, x, y, x + 40, y);
		assertEquals(140, first.getWidth());
		border = first.getResizeBounds();
		x = border.x + border.width / 2;
		drag(view, x, y, first.getBounds().x + 5, y);
		assertEquals(50, first.getWidth());

		TreeListRow row = view.getRows().get(0);
		int top = row.getBounds().y;
		int height = row.getHeight();
		drag(view, 10, top + height - 2, 10, top + height + 20);
		assertEquals(height + 20, row.getHeight());

		addRow(view, "a much longer value than the column is wide", "", "");
		paint();
		view.setMatchingWidthForColumn(first);
		dispatch();
		assertTrue(first.getWidth() > 150);
	}

	@Test
	void draggingAHeaderReordersColumns()
	{
		TreeListView view = grid(SelectionType.Row, 2);
		List<String> heard = new ArrayList<String>();
		view.addColumnMoveListener(new ColumnMoveListener()
		{
			public void moveStart(ColumnEvent e) { heard.add("start " + e.getColumn().getText()); }
			public void moveEnd(ColumnEvent e) { heard.add("end " + e.getColumn().getText()); }
		});
		List<TreeListColumn> columns = view.getColumns().getAll();
		Rectangle a = columns.get(0).getBounds();
		Rectangle c = columns.get(2).getBounds();

		drag(view, a.x + 20, a.y + 10, c.x + c.width - 10, c.y + 10);
		assertEquals(2, columns.get(0).getVisibleIndex());
		assertEquals(0, columns.get(1).getVisibleIndex());
		assertEquals(Arrays.asList("start A", "end A"), heard);
	}

	@Test
	void headerDroppedOnASpanBandLandsWhereTheIndicatorShows()
	{
		TreeListView view = newGrid("A");
		TreeListColumnSpan span = new TreeListColumnSpan("Span", view);
		new TreeListColumn(span).setText("B");
		new TreeListColumn(span).setText("C");
		new TreeListColumn(view).setText("D");
		addRow(view, "a", "b", "c", "d");
		open();
		List<TreeListColumn> columns = view.getColumns().getAll();
		Rectangle d = columns.get(3).getBounds();
		Rectangle b = columns.get(1).getBounds();

		// Dropped on the band over the right half of B, in the left half of the span: before the
		// span's first column, not between B and C.
		drag(view, d.x + 20, d.y + 10, b.x + b.width - 20, b.y - 10);
		assertEquals(1, columns.get(3).getVisibleIndex());
		assertEquals(2, columns.get(1).getVisibleIndex());
		assertEquals(3, columns.get(2).getVisibleIndex());
		assertEquals(Arrays.asList(columns.get(1), columns.get(2)), span.getAll());
	}

	/** Drags the copy handle of the selection to x, y. */
	private void dragCopyHandle(TreeListView view, int x, int y)
	{
		paint();
		Rectangle handle = view.getSelectionRange().getDragCopyBounds();
		drag(view, handle.x + handle.width / 2, handle.y + handle.height / 2, x, y);
	}

	/** Selects the block of cells from one cell to another with a Shift click. */
	private void selectBlock(TreeListView view, TreeListCell from, TreeListCell to)
	{
		clickCell(view, from);
		modifier(view, SWT.SHIFT, true);
		clickCell(view, to);
		modifier(view, SWT.SHIFT, false);
	}

	@Test
	void draggingTheCopyHandleCopiesValues()
	{
		TreeListView view = grid(SelectionType.Cell, 4);
		view.setAllowDragCopy(true);
		clickCell(view, cell(view, 0, 1));
		paint();
		Rectangle handle = view.getSelectionRange().getDragCopyBounds();
		Rectangle target = cell(view, 2, 1).getBounds();
		// Past the middle of the third row, so the copy covers it.
		drag(view, handle.x + handle.width / 2, handle.y + handle.height / 2, handle.x, target.y + target.height - 5);
		assertEquals("b0", cell(view, 1, 1).getValue());
		assertEquals("b0", cell(view, 2, 1).getValue());
		assertEquals("b3", cell(view, 3, 1).getValue());

		// Upwards from three lines, the lines repeat backwards: the row above gets the last one.
		for (int i = 0; i < 3; i++)
		{
			addRow(view, "a", "x" + i, "c");
		}
		paint();
		selectBlock(view, cell(view, 4, 1), cell(view, 6, 1));
		Rectangle top = cell(view, 1, 1).getBounds();
		dragCopyHandle(view, top.x + 5, top.y + 3);
		assertEquals(Arrays.asList("x0", "x1", "x2", "x0", "x1", "x2"),
			Arrays.asList(cell(view, 1, 1).getValue(), cell(view, 2, 1).getValue(), cell(view, 3, 1).getValue(),
				cell(view, 4, 1).getValue(), cell(view, 5, 1).getValue(), cell(view, 6, 1).getValue()));
	}

	@Test
	void draggingTheCopyHandleLeftRepeatsTheCellsBackwards()
	{
		TreeListView view = newGrid("A", "B", "C", "D");
		view.setSelectionType(SelectionType.Cell);
		view.setAllowDragCopy(true);
		addRow(view, "a", "b", "c", "d");
		open();
		selectBlock(view, cell(view, 0, 1), cell(view, 0, 3));
		Rectangle first = cell(view, 0, 0).getBounds();
		dragCopyHandle(view, first.x + 5, first.y + first.height / 2);
		assertEquals("d", cell(view, 0, 0).getValue());
		assertEquals("b", cell(view, 0, 1).getValue());
	}

	@Test
	void programmaticSelectionAndCopyRepaint()
	{
		TreeListView view = grid(SelectionType.Cell, 4);
		int[] paints = { 0 };
		view.addPaintListener(e -> paints[0]++);

		view.selectAndActivateFirstElement();
		dispatch();
		assertSame(cell(view, 0, 0), view.getActiveElement());
		assertTrue(paints[0] > 0);

		paints[0] = 0;
		view.selectVisibleRowOrCell(2);
		dispatch();
		assertTrue(cell(view, 2, 0).isSelected());
		assertTrue(paints[0] > 0);

		paints[0] = 0;
		view.copyCellValue(cell(view, 0, 1), cell(view, 3, 1));
		dispatch();
		assertEquals("b0", cell(view, 3, 1).getValue());
		assertTrue(paints[0] > 0);

		paints[0] = 0;
		view.copyRowValues(view.getRows().get(1), view.getRows().get(2));
		dispatch();
		assertEquals("c1", cell(view, 2, 2).getValue());
		assertTrue(paints[0] > 0);
	}

	@Test
	void hoverListenerHearsTheElementUnderTheMouse()
	{
		TreeListView view = grid(SelectionType.Row, 2);
		List<TreeListElement> heard = new ArrayList<TreeListElement>();
		view.addHoverElementListener(e -> heard.add(e.getElement()));
		Rectangle cell = cell(view, 1, 1).getBounds();
		Rectangle header = view.getColumns().getAll().get(0).getBounds();

		mouse(view, SWT.MouseMove, cell.x + 5, cell.y + 5, 0, 0);
		mouse(view, SWT.MouseMove, header.x + 30, header.y + 10, 0, 0);
		mouse(view, SWT.MouseExit, 0, 0, 0, 0);
		assertEquals(Arrays.asList(cell(view, 1, 1), view.getColumns().getAll().get(0), null), heard);
	}
}
