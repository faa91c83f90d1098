package com.jalvovex.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvovex.grid.enums.SelectionType;
import com.jalvovex.grid.events.AfterEditEvent;
import com.jalvovex.grid.events.BeforeEditEvent;
import com.jalvovex.grid.events.EditEvent;
import com.jalvovex.grid.events.GroupEvent;
import com.jalvovex.grid.events.GroupMouseListener;
import com.jalvovex.grid.events.TreeListEditorListener;
import com.jalvovex.grid.summary.MaxSummarizer;
import com.jalvovex.grid.summary.MinSummarizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.junit.jupiter.api.Test;

class SortGroupFilterTest extends GridTestSupport
{
	private static List<Object> column(TreeListView view, int index)
	{
		List<Object> values = new ArrayList<Object>();
		for (TreeListRow row : view.getRows().getAll())
		{
			values.add(row.getCell(index).getValue());
		}
		return values;
	}

	private void clickHeader(TreeListView view, TreeListColumn column)
	{
		Rectangle header = column.getBounds();
		click(view, header.x + header.width / 2, header.y + header.height / 2, 0);
	}

	@Test
	void headerClicksSortAscendingThenDescending()
	{
		TreeListView view = newGrid("Name");
		for (String name : new String[] { "b", "c", "a" })
		{
			addRow(view, name);
		}
		List<TreeListColumn> heard = new ArrayList<TreeListColumn>();
		view.addSortListener(e -> heard.add(e.column));
		open();
		TreeListColumn name = view.getColumns().getAll().get(0);

		clickHeader(view, name);
		assertEquals(Arrays.asList("a", "b", "c"), column(view, 0));
		clickHeader(view, name);
		assertEquals(Arrays.asList("c", "b", "a"), column(view, 0));

		name.setSortDirection(SWT.UP);
		view.setSortColumn(name);
		assertEquals(Arrays.asList("a", "b", "c"), column(view, 0));
		assertEquals(Arrays.asList(name, name, name), heard);
	}

	private TreeListView groupedGrid()
	{
		TreeListView view = newGrid("Kind", "Name");
		view.setTreeMode(false);
		view.setShowGroupbox(true);
		addRow(view, "fruit", "apple");
		addRow(view, "veg", "leek");
		addRow(view, "fruit", "pear");
		return view;
	}

	@Test
	void groupsRowsByAColumn()
	{
		TreeListView view = groupedGrid();
		TreeListColumn kind = view.getColumns().getAll().get(0);
		List<String> heard = new ArrayList<String>();
		view.addGroupMouseListener(new GroupMouseListener()
		{
			public void mouseDown(GroupEvent e) { heard.add("down " + e.getGroup().getText() + " " + e.isInExpansionIndicator()); }
			public void mouseUp(GroupEvent e) { heard.add("up"); }
		});
		open();

		view.addGroupingColumn(kind);
		paint();
		assertTrue(view.isGrouped());
		assertEquals(2, view.getGroups().size());
		TreeListGroup fruit = view.getGroups().getAll().get(0);
		assertEquals("fruit", fruit.getValue());
		assertEquals(2, fruit.getCount());
		assertSame(kind, fruit.getColumn());

		Rectangle indicator = fruit.getExpansionBounds();
		boolean expanded = fruit.isExpanded();
		click(view, indicator.x + indicator.width / 2, indicator.y + indicator.height / 2, 0);
		assertEquals(!expanded, fruit.isExpanded());
		assertEquals(Arrays.asList("down " + fruit.getText() + " true", "up"), heard);

		view.removeGroupingColumn(kind);
		assertFalse(view.isGrouped());
		assertFalse(kind.isGrouped());
	}

	@Test
	void draggingAHeaderIntoTheGroupBoxGroupsByIt()
	{
		TreeListView view = groupedGrid();
		open();
		TreeListColumn kind = view.getColumns().getAll().get(0);
		Rectangle header = kind.getBounds();
		Rectangle box = view.getGroupBoxBounds();

		drag(view, header.x + 20, header.y + 10, box.x + 30, box.y + box.height / 2);
		assertEquals(Arrays.asList(kind), view.getGroupingColumns());
		assertEquals(2, view.getGroups().size());
	}

	@Test
	void rowsRemovedWhileGroupedStayRemoved()
	{
		TreeListView view = groupedGrid();
		view.addGroupingColumn(view.getColumns().getAll().get(0));
		open();
		TreeListRow pear = view.getRows().get(2);

		pear.remove();
		view.refreshGrouping();
		assertEquals(2, view.getRows().size());
		assertEquals(1, view.getGroups().getAll().get(0).getCount());
	}

	@Test
	void valueTypedIntoTheFilterRowIsStoredAndReported()
	{
		TreeListView view = newGrid("Name");
		addRow(view, "apple");
		view.setAllowEdit(true);
		view.setShowFilterRow(true);
		List<TreeListRow> edited = new ArrayList<TreeListRow>();
		view.addTreeListEditorListener(new TreeListEditorListener()
		{
			public void initialize(EditEvent e) { }
			public void beforeEdit(BeforeEditEvent e) { }
			public void afterEdit(AfterEditEvent e) { edited.add(e.editor.getRow()); }
		});
		open();

		Rectangle filter = view.getFilterRowBounds();
		int x = view.getColumns().getAll().get(0).getBounds().x + 10;
		int y = filter.y + 5;
		mouse(view, SWT.MouseDown, x, y, 1, 0);
		mouse(view, SWT.MouseUp, x, y, 1, 0);
		mouse(view, SWT.MouseDoubleClick, x, y, 1, 0);
		paint();
		typeInEditor(view, "app", SWT.CR);

		assertEquals("app", view.getFilterRow().getCell(0).getValue());
		assertEquals(Arrays.asList((TreeListRow) view.getFilterRow()), edited);
		assertEquals("apple", view.getRows().get(0).getCell(0).getValue());

		// With no data row shown, arrow down from the filter row leaves its cell active.
		view.getRows().get(0).remove();
		view.setSelectionType(SelectionType.Cell);
		paint();
		view.selectFilterRow();
		press(view, SWT.ARROW_DOWN, 0);
		assertSame(view.getFilterRow(), ((TreeListCell) view.getActiveElement()).getRow());
	}

	@Test
	void summarizersGiveMinimumAndMaximum()
	{
		TreeListView view = newGrid("Text", "Number", "Negative");
		view.setShowSummaryRow(true);
		Object[] values = { "10", 3, "x", 25.5, "7" };
		Object[] negatives = { -5, "-2", "y", -9.5, "-7" };
		for (int i = 0; i < values.length; i++)
		{
			addRow(view, "r", values[i], negatives[i]);
		}
		TreeListColumn number = view.getColumns().getAll().get(1);
		MinSummarizer min = new MinSummarizer();
		MaxSummarizer max = new MaxSummarizer();
		MaxSummarizer negativeMax = new MaxSummarizer();
		view.addSummarizer(number, min);
		view.addSummarizer(number, max);
		view.addSummarizer(view.getColumns().getAll().get(0), new MaxSummarizer());
		view.addSummarizer(view.getColumns().getAll().get(2), negativeMax);
		open();

		view.applyColumnSummarizers();
		paint();
		assertEquals(3.0, min.getValue());
		assertEquals(25.5, max.getValue());
		assertEquals("-2.0", negativeMax.getText());
	}

	@Test
	void settingsSavedFromOneGridRestoreAnother()
	{
		TreeListView source = newGrid("Kind", "Name", "Size", "Note");
		source.setTreeMode(false);
		open();
		List<TreeListColumn> columns = source.getColumns().getAll();
		Rectangle note = columns.get(3).getBounds();
		Rectangle name = columns.get(1).getBounds();
		drag(source, note.x + 20, note.y + 10, name.x + 5, name.y + 10);
		assertEquals(1, columns.get(3).getVisibleIndex());
		columns.get(1).setWidth(150);
		columns.get(2).setVisible(false);
		columns.get(1).setSortDirection(SWT.DOWN);
		source.setSortColumn(columns.get(1));
		source.addGroupingColumn(columns.get(0));
		IDialogSettings settings = source.saveSettings();

		TreeListView target = takeGrid(shell, SWT.NONE);
		target.setTreeMode(false);
		for (String text : new String[] { "Kind", "Name", "Size", "Note" })
		{
			new TreeListColumn(target).setText(text);
		}
		addRow(target, "fruit", "apple", "1", "");
		addRow(target, "fruit", "pear", "2", "");
		target.loadSettings(settings);

		List<TreeListColumn> restored = target.getColumns().getAll();
		assertEquals(150, restored.get(1).getWidth());
		assertEquals(1, restored.get(3).getVisibleIndex());
		assertEquals(2, restored.get(1).getVisibleIndex());
		assertFalse(restored.get(2).isVisible());
		assertSame(restored.get(1), target.getSortColumn());
		assertEquals(SWT.DOWN, restored.get(1).getSortDirection());
		assertTrue(target.isGrouped());
		assertEquals(Arrays.asList(restored.get(0)), target.getGroupingColumns());
		assertEquals(1, target.getGroups().size());
	}
}
