/*
 * Holds a rectangular cell selection as two corner points. In SelectionUtil.selectAllCellsInRange,
 * x is a visible column index and y is a row selection index. The block counts as empty while
 * either point is null.
 */
package com.jalvovex.grid.internal;

import org.eclipse.swt.graphics.Point;

public class SelectionBlock {
	private Point leftTop = null;
	private Point rightBottom = null;
	public SelectionBlock() {
	}


	/**
	 * @return the leftTop
	 */
	public Point getLeftTop() {
		return leftTop;
	}


	/**
	 * @param leftTop the leftTop to set
	 */
	public void setLeftTop(Point leftTop) {
		this.leftTop = leftTop;
	}


	/**
	 * @return the rightBottom
	 */
	public Point getRightBottom() {
		return rightBottom;
	}


	/**
	 * @param rightBottom the rightBottom to set
	 */
	public void setRightBottom(Point rightBottom) {
		this.rightBottom = rightBottom;
	}

	public boolean isEmpty(){

		if (leftTop == null ||  rightBottom == null)
			return true;
		else
			return false;
	}
	
	public void clear(){
		
		leftTop = null;
		rightBottom = null;
	}
	
	public void setBlockSize(int left, int top, int right, int bottom){

		// Points are created on first use and afterwards changed in place, so a point returned by
		// a getter tracks later resizes.
		if (this.isEmpty()){
			leftTop = new Point(left,top);
			rightBottom = new Point(right,bottom);
		}else{
			leftTop.x = left;
			leftTop.y = top;
			rightBottom.x = right;
			rightBottom.y = bottom;
		}
	}

}
