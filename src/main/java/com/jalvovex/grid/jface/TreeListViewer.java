/*
 * Adapts TreeListView to JFace's tree viewer. The view's rows are the top-level items, and each
 * row's children collection supplies its child items. newItem builds rows through
 * createNewRowPart, and it shares the cached TreeListViewerRow that getViewerRowFromItem repoints
 * on every call. showItem expands the collapsed ancestors and waits for the next paint before
 * scrolling.
 */
package com.jalvovex.grid.jface;

import com.jalvovex.grid.TreeListElementCollection;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.TreeListView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.TreeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Widget;

public class TreeListViewer extends AbstractTreeViewer {
	private TreeListView treeList;
	private TreeListViewerRow cachedRow;

	@Override
	protected ViewerRow getViewerRowFromItem(Widget item) {
		if (cachedRow == null)
			cachedRow = new TreeListViewerRow((TreeListRow)item);
		else
			cachedRow.setItem((TreeListRow)item);
		return cachedRow;
	}

	@Override
	protected Widget getColumnViewerOwner(int columnIndex) {
		// For example, with 3 columns index 3 or -1 gives null and index 2 gives column 2. With no
		// columns, index 0 passes the check and the view itself is the owner.
		int colCount = treeList.getColumns().getAll().size();
		if (columnIndex < 0 || (columnIndex > 0 && columnIndex >= colCount))
			return null;
		else{
			if(colCount == 0) 
				return treeList;
			else
				return treeList.getColumns().getAll().get(columnIndex);
		}
	}

	@Override
	protected Item[] getChildren(Widget widget) {
		if(widget instanceof TreeListView) {
			TreeListView tlView = (TreeListView)widget;
			// The view's own rows are the top level of the tree.
			return tlView.getRows().getAll().toArray(new Item[tlView.getRows().size()]);
		} else if(widget instanceof TreeListRow) {
			TreeListRow row = (TreeListRow)widget;
			ArrayList<TreeListRow> rows = row.getChildren().getAll();
			return rows.toArray(new Item[rows.size()]);
		}
		return null;
	}

	@Override
	protected int doGetColumnCount() {
		return treeList.getColumns().size();
	}

	@Override
	protected boolean getExpanded(Item item) {
		if(item instanceof TreeListRow) {
			return ((TreeListRow) item).isExpanded();
		}
		return false;
	}

	@Override
	protected int getItemCount(Control control) {
		if(control instanceof TreeListView) {
			return ((TreeListView)control).getRows().getAll().size();
		}
		// Any control other than a TreeListView reports -1.
		return -1;
	}

	@Override
	protected int getItemCount(Item item) {
		if(item instanceof TreeListRow) {
			return ((TreeListRow)item).getChildren().getAll().size();
		}
		return -1;
	}

	@Override
	protected Item[] getItems(Item item) {
		if(item instanceof TreeListRow) {
			int count = ((TreeListRow) item).getChildren().size();
			return ((TreeListRow) item).getChildren().getAll().toArray(new Item[count]);
		}
		return null;
	}

	@Override
	protected Item getParentItem(Item item) {
		if(item instanceof TreeListRow) {
			return ((TreeListRow)item).getParentRow();
		}
		return null;
	}

	@Override
	protected Item[] getSelection(Control control) {
		if (control instanceof TreeListView) {
			TreeListElementCollection elements = ((TreeListView)control).getSelectedElements();
			// When the view reports no selected elements, the result is null rather than an empty
			// array.
			if (elements != null)
				return elements.getAll().toArray(new Item[elements.getAll().size()]);
		}
		return null;
	}

	/**
	 * A row parent gets a child row. Any other parent gets a top-level row on the view. style is
	 * not used.
	 */
	@Override
	protected Item newItem(Widget parent, int style, int index) {
		TreeListRow item;
		if (parent instanceof TreeListRow) {
			item = (TreeListRow)createNewRowPart(getViewerRowFromItem(parent), style, index).getItem();
		} else
			item = (TreeListRow)createNewRowPart(null, style, index).getItem();
		return item;
	}

	/**
	 * The parent row is read before the cached row is repointed. The returned row therefore holds
	 * the new row, not the parent. The new row goes to rowIndex of its parent collection, or last
	 * when rowIndex is -1.
	 */
	private ViewerRow createNewRowPart(ViewerRow parent, int style, int rowIndex) {
		TreeListRow row;
		if (parent == null)
			row = new TreeListRow(treeList);
		else
			row = new TreeListRow((TreeListRow)parent.getItem());
		// When rowIndex is given, the row is taken out of its parent collection and put back at
		// rowIndex. For example, if 4 rows already exist and the constructor appended the new one
		// as fifth, rowIndex 1 moves it to position 1, and the old rows 1 to 3 shift down.
		if (rowIndex >= 0) {
			ArrayList<TreeListRow> rows = row.getParentCollection().getAll();
			rows.remove(row);
			rows.add(rowIndex, row);
		}
		return getViewerRowFromItem(row);
	}

	@Override
	protected void removeAll(Control control) {
		if (control instanceof TreeListView) {
			((TreeListView)control).getRows().clear();
		}
	}

	@Override
	protected void setExpanded(Item item, boolean expand) {
		if(item instanceof TreeListRow) {
			((TreeListRow) item).setExpanded(expand);
		}
	}

	@Override
	protected void setSelection(List items) {
		// An empty list deselects everything instead of setting an empty array.
		if (items.isEmpty())
			treeList.doDeselectAll();
		else
			treeList.doSetSelection((Item[])items.toArray(new Item[items.size()]));
	}

	/**
	 * Expands the item's collapsed parents, as an SWT Tree does. The grid sets its scroll bars when
	 * it paints, so the item is scrolled into view once the next paint is done.
	 */
	@Override
	protected void showItem(final Item item) {
		// Walks from the direct parent up to the top row, expanding each collapsed one so the item
		// can be shown.
		for (Item parent = getParentItem(item); parent != null; parent = getParentItem(parent)) {
			if (!getExpanded(parent))
				setExpanded(parent, true);
		}
		treeList.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				// The listener removes itself first, so it runs only for the next paint.
				treeList.removePaintListener(this);
				// asyncExec defers the scroll until the paint has finished. The view may be
				// disposed before the runnable runs, which the disposed check covers.
				treeList.getDisplay().asyncExec(() -> {
					if (!treeList.isDisposed())
						treeList.doShowItem(item);
				});
			}
		});
		// Forces a paint so the listener above fires.
		treeList.redraw();
	}

	public TreeListViewer(TreeListView treeList) {
		this.treeList = treeList;
		hookControl(treeList);
	}

	public TreeListViewer(Composite parent, int style) {
		this(new TreeListView(parent, style));
	}

	public Control getControl() {
		return treeList;
	}
	/**
	 * Expects the control to be a TreeListView; any other control fails the cast.
	 */
	protected void addTreeListener(Control control, TreeListener listener) {
		((TreeListView)control).addTreeListener(listener);
	}
	public TreeListView getTreeListView() {
		return treeList;
	}

}
