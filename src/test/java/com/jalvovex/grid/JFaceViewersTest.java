package com.jalvovex.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvovex.grid.jface.TreeListTableViewer;
import com.jalvovex.grid.jface.TreeListViewer;
import com.jalvovex.grid.jface.TreeListViewerColumn;
import com.jalvovex.grid.jface.TreeListViewerRow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.junit.jupiter.api.Test;

class JFaceViewersTest extends GridTestSupport
{
	/** Texts of the first cells, top-level rows and their children depth first. */
	private static List<String> texts(TreeListRowCollection rows)
	{
		List<String> result = new ArrayList<String>();
		for (TreeListRow row : rows.getAll())
		{
			result.add(row.getCell(0).getText());
			result.addAll(texts(row.getChildren()));
		}
		return result;
	}

	private static class Tree implements ITreeContentProvider
	{
		final Map<String, List<String>> children = new HashMap<String, List<String>>();

		Tree()
		{
			children.put("root", Arrays.asList("fruit", "veg", "nuts"));
			children.put("fruit", Arrays.asList("apple", "pear"));
			children.put("veg", Arrays.asList("leek"));
		}

		public Object[] getElements(Object input) { return getChildren(input); }
		public Object[] getChildren(Object parent) { return children.getOrDefault(parent, Collections.emptyList()).toArray(); }
		public Object getParent(Object element) { return null; }
		public boolean hasChildren(Object element) { return children.containsKey(element); }
	}

	@Test
	void treeViewerShowsTheModelInOrder()
	{
		TreeListView view = newGrid();
		TreeListViewer viewer = new TreeListViewer(view);
		TreeListViewerColumn column = new TreeListViewerColumn(viewer);
		column.setLabelProvider(new ColumnLabelProvider()
		{
			public String getText(Object element) { return element.toString().toUpperCase(); }
		});
		viewer.setContentProvider(new Tree());
		viewer.setInput("root");
		viewer.expandToLevel(2);
		open();

		List<String> shown = texts(view.getRows());
		assertEquals(Arrays.asList("FRUIT", "APPLE", "PEAR", "VEG", "LEEK", "NUTS"), shown.subList(0, 6));
		assertTrue(view.getRows().get(0).isExpanded());

		viewer.setSelection(new StructuredSelection("leek"), true);
		paint();
		TreeListRow leek = view.getRows().get(1).getChildren().get(0);
		assertEquals(Arrays.asList(leek), view.getSelectedElements().getAll());
		assertEquals("leek", ((IStructuredSelection) viewer.getSelection()).getFirstElement());

		viewer.setSelection(StructuredSelection.EMPTY);
		assertEquals(0, view.getSelectedElements().size());
	}

	@Test
	void treeViewerRevealScrollsAndRemoveDropsTheSelection()
	{
		TreeListView view = newGrid("Name");
		TreeListViewer viewer = new TreeListViewer(view);
		Tree tree = new Tree();
		List<String> many = new ArrayList<String>();
		for (int i = 0; i < 40; i++)
		{
			many.add("n" + i);
		}
		tree.children.put("nuts", many);
		viewer.setContentProvider(tree);
		viewer.setLabelProvider(new LabelProvider());
		viewer.setInput("root");
		open();

		viewer.expandToLevel("nuts", 1);
		paint();
		viewer.setExpandedState("nuts", false);
		paint();

		// Selecting with reveal expands the collapsed parent and scrolls the row to the top.
		TreeListRow nuts = view.getRows().get(2);
		viewer.setSelection(new StructuredSelection("n30"), true);
		paint();
		assertTrue(nuts.isExpanded());
		assertEquals("n30", view.getFirstVisibleRow().getCell(0).getText());

		viewer.remove("n30");
		paint();
		assertEquals(0, view.getSelectedRows().length);
		assertEquals(39, view.getRows().get(2).getChildren().size());
	}

	private TreeListTableViewer tableViewer(TreeListView view, List<String> input)
	{
		TreeListTableViewer viewer = new TreeListTableViewer(view);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider());
		viewer.setInput(input);
		return viewer;
	}

	@Test
	void tableViewerInsertsRemovesSelectsAndFilters()
	{
		TreeListView view = newGrid("Name");
		List<String> input = new ArrayList<String>(Arrays.asList("a", "b", "c", "d", "e"));
		TreeListTableViewer viewer = tableViewer(view, input);
		open();
		assertEquals(input, texts(view.getRows()));

		viewer.insert("h", 1);
		assertEquals(Arrays.asList("a", "h", "b", "c", "d", "e"), texts(view.getRows()));

		viewer.remove(new Object[] { "c", "a" });
		assertEquals(Arrays.asList("h", "b", "d", "e"), texts(view.getRows()));

		viewer.setSelection(new StructuredSelection("d"));
		assertTrue(view.getRows().get(2).isSelected());
		view.getSelectedElements().clearAndRemoveSelection();
		view.getRows().get(1).setSelected(true);
		assertEquals("b", ((IStructuredSelection) viewer.getSelection()).getFirstElement());

		viewer.addFilter(new ViewerFilter()
		{
			public boolean select(Viewer v, Object parent, Object element) { return !"b".equals(element); }
		});
		assertEquals(Arrays.asList("a", "c", "d", "e"), texts(view.getRows()));
	}

	@Test
	void wrappingAFilledRowKeepsItsCells()
	{
		TreeListView view = newGrid("Name");
		tableViewer(view, Arrays.asList("a", "b"));
		open();
		TreeListRow first = view.getRows().get(0);

		ViewerRow wrapped = new TreeListViewerRow(first);
		ViewerRow copy = (ViewerRow) wrapped.clone();
		ViewerRow below = wrapped.getNeighbor(ViewerRow.BELOW, false);
		assertEquals("a", copy.getText(0));
		assertEquals("b", below.getText(0));
		assertEquals(Arrays.asList("a", "b"), texts(view.getRows()));

		// A point in a row's cell finds that cell, with the cell's bounds.
		Rectangle b = view.getRows().get(1).getCell(0).getBounds();
		ViewerCell cell = below.getCell(new Point(b.x + 5, b.y + 5));
		assertEquals("b", cell.getText());
		assertEquals(b, cell.getBounds());
	}

	@Test
	void labelUpdatesArePainted()
	{
		TreeListView view = newGrid("Name");
		List<String> input = new ArrayList<String>(Arrays.asList("a"));
		TreeListTableViewer viewer = new TreeListTableViewer(view);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		String[] suffix = { "" };
		viewer.setLabelProvider(new TableLabels(suffix));
		viewer.setInput(input);
		open();
		int[] paints = { 0 };
		view.addPaintListener(e -> paints[0]++);

		viewer.add("b");
		dispatch();
		assertTrue(paints[0] > 0);

		paints[0] = 0;
		suffix[0] = "!";
		viewer.update("a", null);
		dispatch();
		assertEquals("a!", view.getRows().get(0).getCell(0).getText());
		assertTrue(paints[0] > 0);
	}

	private static class TableLabels extends LabelProvider implements ITableLabelProvider
	{
		private final String[] suffix;

		TableLabels(String[] suffix)
		{
			this.suffix = suffix;
		}

		public Image getColumnImage(Object element, int columnIndex) { return null; }
		public String getColumnText(Object element, int columnIndex) { return element + suffix[0]; }
	}

	@Test
	void rowListenerHearsRowsEmptyUntilRemoved()
	{
		TreeListView view = newGrid("Name");
		int[] heard = { 0 };
		RowListener listener = () -> heard[0]++;
		view.addRowListener(listener);
		open();
		assertTrue(heard[0] > 0);

		view.removeRowListener(listener);
		heard[0] = 0;
		paint();
		assertEquals(0, heard[0]);
	}
}
