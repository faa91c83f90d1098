package com.jalvovex.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvovex.common.widgets.EnCheckBoxState;
import com.jalvovex.grid.cells.CheckBoxCell;
import com.jalvovex.grid.cells.CheckBoxColumn;
import com.jalvovex.grid.cells.HyperlinkCell;
import com.jalvovex.grid.cells.HyperlinkColumn;
import com.jalvovex.grid.cells.ProgressBarCell;
import com.jalvovex.grid.cells.ProgressBarColumn;
import com.jalvovex.grid.editors.TreeListComboEditor;
import com.jalvovex.grid.editors.TreeListComboEditorReadonly;
import com.jalvovex.grid.editors.TreeListTextEditor;
import com.jalvovex.grid.enums.EditorMouseOpenType;
import com.jalvovex.grid.enums.SelectionType;
import com.jalvovex.grid.render.Office2007TreeListRenderer;
import com.jalvovex.grid.render.TreeListRendererBase;
import com.jalvovex.grid.render.VistaTreeListRenderer;
import com.jalvovex.grid.render.XPTreeListRenderer;
import com.jalvovex.grid.events.AfterEditEvent;
import com.jalvovex.grid.events.BeforeEditEvent;
import com.jalvovex.grid.events.EditEvent;
import com.jalvovex.grid.events.TreeListEditorListener;
import com.jalvovex.grid.validation.EnValidationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

class EditingCellsTest extends GridTestSupport
{
	private TreeListView editableGrid(SelectionType type)
	{
		TreeListView view = newGrid("Name", "City");
		view.setSelectionType(type);
		view.setAllowEdit(true);
		addRow(view, "Ann", "Oslo");
		addRow(view, "Bob", "Rome");
		open();
		return view;
	}

	private void doubleClick(TreeListView view, TreeListCell cell)
	{
		Rectangle b = cell.getBounds();
		click(view, b.x + b.width / 2, b.y + b.height / 2, 0);
		mouse(view, SWT.MouseDoubleClick, b.x + b.width / 2, b.y + b.height / 2, 1, 0);
		paint();
	}

	@Test
	void textEditorStoresOnEnterAndCancelsOnEscape()
	{
		TreeListView view = editableGrid(SelectionType.Row);
		TreeListCell city = view.getRows().get(0).getCell(1);

		doubleClick(view, city);
		assertTrue(view.getCurrentControlEditor().getEditor() instanceof TreeListTextEditor);
		typeInEditor(view, "Bergen", SWT.CR);
		assertEquals("Bergen", city.getValue());
		assertFalse(view.isInEditMode());

		doubleClick(view, city);
		typeInEditor(view, "Paris", SWT.ESC);
		assertEquals("Bergen", city.getValue());

		view.setEditorMouseOpenType(EditorMouseOpenType.SingleClick);
		clickCell(view, city);
		assertTrue(view.isInEditMode());
		typeInEditor(view, "Lima", SWT.CR);
		assertEquals("Lima", city.getValue());
	}

	@Test
	void hideEditorLeavesEditMode()
	{
		TreeListView view = editableGrid(SelectionType.Row);
		doubleClick(view, view.getRows().get(0).getCell(0));
		assertTrue(view.isInEditMode());

		view.hideEditor();
		assertFalse(view.isInEditMode());
	}

	@Test
	void keysOpenTheEditorInCellMode()
	{
		TreeListView view = editableGrid(SelectionType.Cell);
		TreeListCell name = view.getRows().get(1).getCell(0);
		clickCell(view, name);

		press(view, SWT.F2, 0);
		assertTrue(view.isInEditMode());
		typeInEditor(view, "Ben", SWT.CR);
		assertEquals("Ben", name.getValue());
		press(view, SWT.CR, 0);
		assertTrue(view.isInEditMode());
		view.cancelEdit();

		view.removeEditorOpenKeyCode(SWT.F2);
		view.addEditorOpenKeyCode(SWT.INSERT);
		press(view, SWT.F2, 0);
		assertFalse(view.isInEditMode());
		press(view, SWT.INSERT, 0);
		assertTrue(view.isInEditMode());
	}

	@Test
	void editorOpenedOnCellFocusReceivesTypedKeys()
	{
		TreeListView view = editableGrid(SelectionType.Cell);
		view.setEditorOpenOnCellFocus(true);
		shell.forceActive();
		view.forceFocus();
		paint();
		TreeListCell city = view.getRows().get(1).getCell(1);

		clickCell(view, city);
		assertTrue(view.isInEditMode());
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp })
		{
			Event e = new Event();
			e.type = type;
			e.character = 'z';
			display().post(e);
		}
		paint();
		assertEquals("z", editorText(view).getText());
	}

	@Test
	void editorListenersHearEachStepAndMayCancel()
	{
		TreeListView view = editableGrid(SelectionType.Row);
		TreeListCell name = view.getRows().get(0).getCell(0);
		List<String> heard = new ArrayList<String>();
		boolean[] cancel = { false, false };
		view.addTreeListEditorListener(new TreeListEditorListener()
		{
			public void initialize(EditEvent e) { heard.add("initialize"); e.cancel = cancel[0]; }
			public void beforeEdit(BeforeEditEvent e) { heard.add("before"); e.cancel = e.cancel || cancel[1]; }
			public void afterEdit(AfterEditEvent e) { heard.add("after " + e.isCanceled()); }
		});
		List<Integer> keys = new ArrayList<Integer>();
		view.addEditorKeyListener(e -> keys.add(e.keyCode));

		doubleClick(view, name);
		typeInEditor(view, "Amy", SWT.CR);
		assertEquals(Arrays.asList("initialize", "before", "after false"), heard);
		assertEquals(Arrays.asList((int) SWT.CR), keys);

		heard.clear();
		cancel[1] = true;
		doubleClick(view, name);
		typeInEditor(view, "Eve", SWT.CR);
		assertEquals("Amy", name.getValue());
		assertEquals(Arrays.asList("initialize", "before", "before", "after true"), heard);

		cancel[0] = true;
		doubleClick(view, name);
		assertFalse(view.isInEditMode());
	}

	@Test
	void comboEditorsStoreTheChosenItem()
	{
		TreeListView view = editableGrid(SelectionType.Row);
		view.getColumns().getAll().get(0).setEditorClass(TreeListComboEditor.class);
		view.getColumns().getAll().get(1).setEditorClass(TreeListComboEditorReadonly.class);
		view.addTreeListEditorListener(new TreeListEditorListener()
		{
			public void initialize(EditEvent e)
			{
				((TreeListComboEditor) e.editor).getCombo().setItems(new String[] { "Oslo", "Rome", "Kyiv" });
			}
			public void beforeEdit(BeforeEditEvent e) { }
			public void afterEdit(AfterEditEvent e) { }
		});

		TreeListCell name = view.getRows().get(0).getCell(0);
		doubleClick(view, name);
		Combo combo = ((TreeListComboEditor) view.getCurrentControlEditor().getEditor()).getCombo();
		combo.setText("Anna");
		combo.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals("Anna", name.getValue());

		TreeListCell city = view.getRows().get(0).getCell(1);
		doubleClick(view, city);
		combo = ((TreeListComboEditor) view.getCurrentControlEditor().getEditor()).getCombo();
		assertEquals(SWT.READ_ONLY, combo.getStyle() & SWT.READ_ONLY);
		combo.select(2);
		combo.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals("Kyiv", city.getValue());
	}

	@Test
	void validatorMarksRejectedCells()
	{
		TreeListView view = editableGrid(SelectionType.Row);
		view.setCellValidator(e ->
		{
			e.isValid = !e.getCell().getText().isEmpty();
			e.errorText = "Required";
		});
		TreeListCell name = view.getRows().get(0).getCell(0);
		TreeListCell city = view.getRows().get(0).getCell(1);

		doubleClick(view, city);
		typeInEditor(view, "", SWT.CR);
		assertTrue(view.getErrorProvider().hasCellError(city));
		assertEquals("Required", view.getErrorProvider().getErrorInfo(city).getErrorText());
		assertFalse(view.getErrorProvider().hasCellError(name));

		view.setValidationType(EnValidationType.CellOnApplyEdit);
		doubleClick(view, city);
		typeInEditor(view, "Oslo", SWT.CR);
		assertFalse(view.getErrorProvider().hasCellError(city));

		view.setValidationType(EnValidationType.Programmatic);
		name.setValue("");
		view.validateCell(name);
		assertTrue(view.getErrorProvider().hasCellError(name));
	}

	@Test
	void checkBoxCellsToggleOnClick()
	{
		TreeListView view = newGrid("Name");
		CheckBoxColumn done = new CheckBoxColumn(view);
		TreeListRow row = addRow(view, "task");
		CheckBoxCell box = new CheckBoxCell(row, EnCheckBoxState.Checked);
		box.setTriState(true);
		List<EnCheckBoxState> heard = new ArrayList<EnCheckBoxState>();
		done.addStateListener(e -> heard.add(e.getState()));
		open();

		for (int i = 0; i < 3; i++)
		{
			clickCell(view, box);
		}
		assertEquals(Arrays.asList(EnCheckBoxState.Intermediate, EnCheckBoxState.Unchecked, EnCheckBoxState.Checked), heard);
		assertTrue(box.isChecked());
	}

	@Test
	void hyperlinkCellReportsItsClick()
	{
		TreeListView view = newGrid("Name");
		HyperlinkColumn links = new HyperlinkColumn(view);
		HyperlinkCell link = new HyperlinkCell(addRow(view, "site"), "Example", "https://example.org/");
		List<String> heard = new ArrayList<String>();
		links.addCellClickListener(e -> heard.add(((HyperlinkCell) e.getCell()).getUrl()));
		open();

		clickCell(view, link);
		assertEquals(Arrays.asList("https://example.org/"), heard);
	}

	@Test
	void progressBarFollowsItsRange()
	{
		TreeListView view = newGrid("Name");
		new ProgressBarColumn(view).setWidth(200);
		new TreeListColumn(view);
		TreeListRow row = addRow(view, "job");
		ProgressBarCell bar = new ProgressBarCell(row);
		bar.setMinValue(50);
		bar.setMaxValue(150);
		bar.setValue(100);
		bar.setValue(200);
		assertEquals(100, bar.getValue());
		new TreeListCell(row, "");
		open();

		Rectangle b = bar.getBounds();
		Rectangle next = row.getCell(2).getBounds();
		int y = b.y + b.height / 2;
		for (TreeListRendererBase renderer : new TreeListRendererBase[] {
			new XPTreeListRenderer(), new VistaTreeListRenderer(), new Office2007TreeListRenderer() })
		{
			view.setRenderer(renderer);
			// Half the range fills half the bar: a point a quarter along is filled, three
			// quarters along is not.
			bar.setValue(100);
			paint();
			assertNotEquals(pixel(view, b.x + b.width / 4, y), pixel(view, b.x + 3 * b.width / 4, y));

			// The maximum fills the cell and no more.
			bar.setValue(150);
			paint();
			assertEquals(pixel(view, b.x + b.width / 4, y), pixel(view, b.x + 3 * b.width / 4, y));
			assertEquals(pixel(view, next.x + next.width - 10, y), pixel(view, next.x + 10, y));
		}
	}
}
