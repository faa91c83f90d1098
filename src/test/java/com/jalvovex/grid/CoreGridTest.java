package com.jalvovex.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvovex.grid.enums.Align;
import com.jalvovex.grid.enums.SelectionType;
import com.jalvovex.grid.enums.TreeListElementType;
import com.jalvovex.grid.render.Office2007TreeListRenderer;
import com.jalvovex.grid.render.TreeListRendererBase;
import com.jalvovex.grid.render.VistaTreeListRenderer;
import com.jalvovex.grid.render.XPTreeListRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.junit.jupiter.api.Test;

class CoreGridTest extends GridTestSupport
{
	private static TreeListRow addChild(TreeListRow parent, Object... values)
	{
		TreeListRow child = new TreeListRow(parent);
		for (Object value : values)
		{
			new TreeListCell(child, value);
		}
		return child;
	}

	@Test
	void treeRowsExpandAndCollapse()
	{
		TreeListView view = newGrid("Name");
		TreeListRow parent = addRow(view, "parent");
		TreeListRow child = addChild(parent, "child");
		List<String> heard = new ArrayList<String>();
		view.addRowExpandListener(e -> heard.add("row " + e.row.isExpanded()));
		view.addTreeListener(new TreeListener()
		{
			public void treeExpanded(TreeEvent e) { heard.add("expanded"); }
			public void treeCollapsed(TreeEvent e) { heard.add("collapsed"); }
		});
		open();

		Rectangle indicator = parent.getExpansionBounds();
		click(view, indicator.x + indicator.width / 2, indicator.y + indicator.height / 2, 0);
		assertTrue(parent.isExpanded());
		assertTrue(child.getCell(0).getTextPosition().x > parent.getCell(0).getTextPosition().x);

		click(view, indicator.x + indicator.width / 2, indicator.y + indicator.height / 2, 0);
		assertFalse(parent.isExpanded());
		parent.setExpanded(true);
		assertEquals(Arrays.asList("row true", "expanded", "row false", "collapsed", "row true"), heard);
		// Expanded by code, the child is painted below its parent without a paint being asked for.
		dispatch();
		Rectangle below = parent.getBounds();
		assertSame(child, view.hitTest(below.x + 5, below.y + below.height + 2).getElement());
	}

	@Test
	void paintsWithEachRenderer()
	{
		TreeListView view = newGrid("Name", "Size");
		addChild(addRow(view, "a", "1"), "b", "2").getParentRow().setExpanded(true);
		view.setShowRowHeader(true);
		open();
		for (TreeListRendererBase renderer : new TreeListRendererBase[] {
			new VistaTreeListRenderer(), new Office2007TreeListRenderer(), new XPTreeListRenderer() })
		{
			view.setRenderer(renderer);
			paint();
			paint();
			assertSame(renderer, view.getRenderer());
		}
	}

	@Test
	void columnSpanPaintsItsBandAboveTheHeaders()
	{
		TreeListView view = newGrid();
		TreeListColumnSpan span = new TreeListColumnSpan("Both", view);
		TreeListColumn first = new TreeListColumn(span);
		TreeListColumn second = new TreeListColumn(span);
		TreeListColumn last = new TreeListColumn(view);
		addRow(view, "a", "b", "c");
		open();

		Rectangle header = first.getBounds();
		HitTestData band = view.hitTest(header.x + 5, header.y - 5);
		assertEquals(TreeListElementType.ColumnSpan, band.getElementType());
		assertEquals(TreeListElementType.ColumnHeader, view.hitTest(header.x + 5, header.y + 5).getElementType());

		// A hidden column takes no room in span mode either.
		second.setVisible(false);
		paint();
		assertEquals(header.x + first.getWidth(), last.getBounds().x);
	}

	@Test
	void scrollIntoViewBringsAChildRowToTheTop()
	{
		TreeListView view = newGrid("Name");
		TreeListRow target = null;
		for (int i = 0; i < 40; i++)
		{
			TreeListRow row = addRow(view, "row" + i);
			if (i == 10)
			{
				target = addChild(row, "child");
				row.setExpanded(true);
			}
		}
		open();

		view.scrollIntoView(target);
		paint();
		assertSame(target, view.getFirstVisibleRow());
		assertEquals(11 * view.getRowHeight(), view.getVScroll().getSelection());
	}

	@Test
	void scrollIntoViewCountsTheGroupHeightInsideGroups()
	{
		TreeListView view = newGrid("Kind", "Name", "Size");
		view.setTreeMode(false);
		view.setGroupHeight(40);
		List<TreeListRow> rows = new ArrayList<TreeListRow>();
		for (int i = 0; i < 40; i++)
		{
			rows.add(addRow(view, "k" + (i % 2), "n" + i, i));
		}
		view.addGroupingColumn(view.getColumns().getAll().get(0));
		open();

		// Group k0 holds the even rows, so n6 is the fourth row after one group header.
		view.scrollIntoView(rows.get(6));
		assertEquals(40 + 3 * view.getRowHeight(), view.getVScroll().getSelection());

		// A collapsed group paints no rows, so with k0 collapsed n7 follows two group headers.
		view.getGroups().getAll().get(0).setExpanded(false);
		paint();
		view.scrollIntoView(rows.get(7));
		assertEquals(2 * 40 + 3 * view.getRowHeight(), view.getVScroll().getSelection());

		// Grouped by name as well, n0 is the first row of k0's first group: later groups add nothing.
		view.addGroupingColumn(view.getColumns().getAll().get(1));
		paint();
		view.scrollIntoView(rows.get(0));
		assertEquals(2 * 40, view.getVScroll().getSelection());
	}

	@Test
	void layoutOptionsPlaceTheirParts()
	{
		TreeListView view = newGrid("Fixed", "Center", "Far");
		for (int i = 0; i < 8; i++)
		{
			new TreeListColumn(view).setText("more" + i);
		}
		view.getColumns().getAll().get(1).setAlign(Align.Center);
		view.getColumns().getAll().get(2).setAlign(Align.Far);
		TreeListRow first = addRow(view, "f", "c", "r");
		addRow(view, "g", "d", "s");
		view.setShowRowHeader(true);
		view.setRowHeaderWidth(30);
		view.setFixedColumnCount(1);
		view.setAlternateBackcolor(true);
		open();

		assertEquals(30, view.getRowHeaderBounds().width);
		Rectangle fixed = first.getCell(0).getBounds();
		assertEquals(30, fixed.x);

		Rectangle center = first.getCell(1).getBounds();
		int textWidth = textWidth(view, "c");
		assertEquals(center.x + center.width / 2 - textWidth / 2, first.getCell(1).getTextPosition().x);
		Rectangle far = first.getCell(2).getBounds();
		assertEquals(far.x + far.width - textWidth(view, "r") - 5, first.getCell(2).getTextPosition().x);

		// The second row has the alternate back colour of the XP renderer.
		Rectangle second = view.getRows().get(1).getCell(1).getBounds();
		assertEquals(new RGB(238, 238, 238), pixel(view, second.x + 2, second.y + 2));

		view.getHScroll().setSelection(200);
		view.onScrollSelection();
		paint();
		assertEquals(30, first.getCell(0).getBounds().x);
		// Columns after the fixed one scroll by whole columns: the fourth now follows the fixed one.
		assertEquals(fixed.x + fixed.width, view.getColumns().getAll().get(3).getBounds().x);
	}

	private static int textWidth(TreeListView view, String text)
	{
		GC gc = new GC(view);
		try
		{
			return gc.stringExtent(text).x;
		}
		finally
		{
			gc.dispose();
		}
	}

	@Test
	void addInsertAndRemoveRows()
	{
		TreeListView view = newGrid("Name");
		view.setSelectionType(SelectionType.Cell);
		for (int i = 0; i < 30; i++)
		{
			addRow(view, "row" + i);
		}
		open();

		TreeListRow added = view.addRow();
		paint();
		assertSame(added, view.getRows().get(30));
		assertSame(added.getCell(0), view.getActiveElement());

		view.scrollIntoView(view.getRows().get(10));
		paint();
		TreeListRow row12 = view.getRows().get(12);
		TreeListRow inserted = view.insertRow(row12);
		assertSame(inserted, view.getRows().get(13));

		TreeListRow parent = view.getRows().get(0);
		TreeListRow keep = addChild(parent, "keep");
		TreeListRow drop = addChild(parent, "drop");
		parent.setExpanded(true);
		view.scrollIntoView(parent);
		paint();
		view.remove(drop);
		assertEquals(Arrays.asList(keep), parent.getChildren().getAll());

		view.setSelectionType(SelectionType.Row);
		TreeListRow selected = view.getRows().get(5);
		selected.setSelected(true);
		view.remove(selected);
		assertFalse(view.getRows().getAll().contains(selected));
		assertFalse(view.getSelectedElements().getAll().contains(selected));

		TreeListRow disposed = view.getRows().get(5);
		disposed.setSelected(true);
		disposed.dispose();
		assertFalse(view.getRows().getAll().contains(disposed));
		assertFalse(view.getSelectedElements().getAll().contains(disposed));

		// A row built with the view-and-style constructor is in no collection, yet is removed and
		// disposed.
		TreeListRow loose = new TreeListRow(view, SWT.NONE);
		loose.remove();
		loose.setSelected(true);
		loose.dispose();
		assertFalse(view.getSelectedElements().getAll().contains(loose));
	}
}
