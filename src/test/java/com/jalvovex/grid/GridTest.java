package com.jalvovex.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jalvovex.grid.enums.TreeListElementType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class GridTest extends GridTestSupport
{
	@Test
	void constructionIsRefusedByTheLicenceCheck()
	{
		shell = new Shell(display());
		assertThrows(IllegalStateException.class, () -> new TreeListView(shell, SWT.NONE));
	}

	@Test
	void showsDataInAGrid()
	{
		TreeListView view = newGrid("Name", "City");
		addRow(view, "Ann", "Oslo");
		TreeListRow bob = addRow(view, "Bob", "Rome");
		open();

		Rectangle cell = bob.getCell(1).getBounds();
		HitTestData hit = view.hitTest(cell.x + 5, cell.y + 5);
		assertEquals(TreeListElementType.Row, hit.getElementType());
		assertSame(bob, hit.getElement());
		assertEquals(1, hit.getColIndex());
		assertEquals("Rome", bob.getCell(1).getText());
	}
}
