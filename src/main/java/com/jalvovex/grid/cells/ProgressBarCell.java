package com.jalvovex.grid.cells;

import com.jalvovex.grid.TreeListCell;
import com.jalvovex.grid.TreeListRow;
import com.jalvovex.grid.render.TreeListRendererBase;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Cell drawing integer value from a range in form of a progress bar
 *
 */
public class ProgressBarCell extends TreeListCell {

  /**
   * Minimal value in range
   */
  private int minValue;
  /**
   * Maximal value in range
   */
  private int maxValue;

  /**
   * Vertical offset used to render ProgressBar
   */
  private int marginVertical = 4;

  public ProgressBarCell(TreeListRow parent) {
    super(parent);
    initMinMax();
    // The range must be set first. With both bounds still 0, setValue(50) would be rejected.
    setValue(50);
  }

  public ProgressBarCell(TreeListRow parent, int value) {
    super(parent, value);
    initMinMax();
  }

  /**
   * Initialize min and max value to values 0 and 100
   */
  private void initMinMax() {
    minValue = 0;
    maxValue = 100;
  }

  /**
   * Sets the minimal value for progress bar to represent 
   * @param minValue
   */
  public void setMinValue(int minValue) {
    // Changing the range does not re-check the value already stored.
    this.minValue = minValue;
  }

  /**
   * Gets the minimal value for progress bar to represent
   * @return Returns minimal value
   */
  public int getMinValue() {
    return minValue;
  }

  /**
   * Sets the maximal value for progress bar to represent 
   * @param maxValue
   */
  public void setMaxValue(int maxValue) {
    this.maxValue = maxValue;
  }

  /**
   * Returns maximal value that progress bar represents
   * @return
   */
  public int getMaxValue() {
    return maxValue;
  }

  /**
   * Sets the value for progress bar
   * @param value Scalar value to set progress bar to
   */
  public void setValue(int value) {
    // Both bounds are inclusive, so 0 and 100 are kept by default. Out-of-range values are dropped
    // silently and the old value stays on screen.
    if (value >= minValue && value <= maxValue) {
      super.setValue(value);
      redrawCell();
    }
  }

  @Override
  public void setValue(Object value) {
    try {
      // Accepts anything whose text is an int, such as "75" or Integer 75. Non-numeric text is
      // ignored, but a null value throws NullPointerException.
      int intValue = Integer.parseInt(value.toString());
      setValue(intValue);
    } catch (NumberFormatException ex) {

    }
  }

  @Override
  public void paint(GC gc, TreeListRow row, TreeListRendererBase renderer, Rectangle bounds, int indent, int expansionWidth, boolean isActive) {
    paintCellBackground(gc, renderer, bounds);
    // The value is parsed again from its text form on every paint.
    renderer.paintProgressBar(gc, this, bounds, getMarginVertical(), getMinValue(), getMaxValue(), Integer.parseInt(getValue().toString()));
  }

  public void paintCellText(GC gc, TreeListRow row, Rectangle bounds, String elliptify) {
     // NOP
  }

  /**
   * Sets vertical margin used to render the progress bar
   * @param marginVertical
   */
  public void setMarginVertical(int marginVertical) {
    this.marginVertical = marginVertical;
  }

  /**
   * Gets the margin used to render progress bar
   * @return
   */
  public int getMarginVertical() {
    return marginVertical;
  }
  
  @Override
  public Rectangle getEditorBounds() {
    // There is no separate editor, so the whole cell is used.
    return getBounds();
  }
}
