package com.jalvovex.grid.cells;

import com.jalvovex.common.widgets.EnCheckBoxState;
import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.render.TreeListRendererBase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;

/**
 * A cell for drawing a Checkbox
 *
 */
public class CheckBoxCell extends TreeListCell {
	
	/**
	 * Only changes how toggleChecked cycles. The constructors leave it false, so every cell starts
	 * two-state.
	 */
	private boolean triState = false;

	/**
	 * This constructor creates an unchecked cell
	 * @param parent TreeListRow which is parent
	 */
	public CheckBoxCell(TreeListRow parent) {
		this(parent, false);
	}

	/**
	 * Constructor for checkbox that can be checked and unchecked (boolean values)
	 * @param parent TreeListRow which is parent
	 * @param value Boolean value that indicates check state 
	 */
	public CheckBoxCell(TreeListRow parent, boolean value) {
		super(parent,
				value ? EnCheckBoxState.Checked : EnCheckBoxState.Unchecked);
	}

	/**
	 * This constructor can be used to create Checkbox with three states
	 * @param parent TreeListRow which is parent    
	 * @param state Setups check state of checkbox
	 */
	public CheckBoxCell(TreeListRow parent, EnCheckBoxState state) {
		super(parent, state);
	}

	/**
	 * Paints cell 
	 */
	public void paint(GC gc, TreeListRow row, TreeListRendererBase renderer,
			Rectangle bounds, int indent, int expansionWidth, boolean isActive) {
		paintCellBackground(gc, renderer, bounds);
		// The check box is drawn after indent plus expansion width, so it sits to the right of the
		// tree expander.
		paintCellImage(gc, bounds, indent + expansionWidth);
		if (isActive)
			renderer.paintFocusRectangle(gc, this, bounds);
	}

	/**
	 * This method is empty because we do not draw any text for
	 * CheckBoxCell editor
	 */
	public void paintCellText(GC gc, TreeListRow row, Rectangle bounds,
			String elliptify) {

	}

	/**
	 * Draws check box with state specified in value
	 */
	public void paintCellImage(GC gc, Rectangle bounds, int indent) {
		getTreeListView().getRenderer().paintCheckBox(gc, this, bounds, indent,
				getState());
	}

	/**
	 * Indicates whenever check is checked (has value EnCheckBoxState.Checked)
	 * @return True when checked
	 */
	public boolean isChecked() {
		// Both Intermediate and Unchecked return false. The cast throws ClassCastException if the
		// stored value is not an EnCheckBoxState.
		EnCheckBoxState state = (EnCheckBoxState) getValue();
		if (state == EnCheckBoxState.Checked)
			return true;
		return false;
	}
	
	/**
	 * Returns the check box state 
	 * @return
	 */
	public EnCheckBoxState getState() {
		return (EnCheckBoxState) getValue();
	}

	/**
	 * Paints cell background
	 */
	public void paintCellBackground(GC gc, TreeListRendererBase renderer,
			Rectangle bounds) {
		renderer.paintCellBackground(gc, this, isSelected(), bounds);
	}

	/**
	 * Toggles check state of checkbox
	 */
	public void toggleChecked() {
		Object value = getValue();
	
		// A null value has no state to toggle. Nothing changes and no listener fires.
		if(value == null) return;
		EnCheckBoxState state = (EnCheckBoxState) value;
		// In two-state mode anything other than Checked, including Intermediate, becomes Checked.
		if (!isTriState()) {
			if (state == EnCheckBoxState.Checked)
				state = EnCheckBoxState.Unchecked;
			else
				state = EnCheckBoxState.Checked;
		} else {
			// The three-state cycle is Checked -> Intermediate -> Unchecked -> Checked.
			if (state == EnCheckBoxState.Checked)
				state = EnCheckBoxState.Intermediate;
			else if (state==EnCheckBoxState.Intermediate)
				state = EnCheckBoxState.Unchecked;
			else
				state = EnCheckBoxState.Checked;			
		}
		setValue(state);
	}
	
	@Override
	public void setValue(Object value) {
		// Null is ignored. A String checks the box only if it equals "true" in any case; any other
		// string unchecks it. Any other type must be an EnCheckBoxState, or the cast throws.
		if(value == null) return;
		if(value instanceof String) {
			boolean bValue = Boolean.parseBoolean(value.toString());
			setValue(bValue);
		} else setValue((EnCheckBoxState)value);
	}

	/**
	 * Sets the check state according to value
	 * @param value Checked / Unchecked
	 */
	public void setValue(boolean value) {
		setValue(value ? EnCheckBoxState.Checked : EnCheckBoxState.Unchecked);
	}

	/**
	 * Sets the check box state
	 * @param state
	 */
	public void setValue(EnCheckBoxState state) {
		// Enum constants compare by identity. Setting the current state again does nothing: there
		// is no redraw and no listener event.
		if (state != getValue()) {
			super.setValue(state);
			redrawCell();
			// Listeners are told only when the parent column is a CheckBoxColumn, and only after
			// the new value is stored and redrawn.
			if (getParentColumn() instanceof CheckBoxColumn) {
				CheckBoxColumn cbColumn = (CheckBoxColumn) getParentColumn();
				cbColumn.fireStateListener(this);
			}
		}
	}

	/**
	 * Called from TreeListCell when mouse down occurs
	 * @param e MouseEvent
	 */
	public void onMouseDown(MouseEvent e) {
		// A mouse down during a drag-copy does not toggle the box.
		if (!getTreeListView().isDragCopyActive()) {
			toggleChecked();
		}
	}

	/**
	 * Called from TreeListCell when key press occurs on cell
	 * @param e Event
	 */
	public void onKeyDown(Event e) {
		// F2, space and Enter each advance the state one step.
		if (e.keyCode == SWT.F2 || e.character == ' '
				|| e.keyCode == SWT.CR) {
			toggleChecked();
		}
	}

	/**
	 * This method is overrided and returns bounds of entire this Cell because CheckBox
	 * cell has no editor
	 */
	@Override
	public Rectangle getEditorBounds() {
		return getBounds();
	}

	public void setTriState(boolean triState) {
		this.triState = triState;
	}

	public boolean isTriState() {
		return triState;
	}

}
