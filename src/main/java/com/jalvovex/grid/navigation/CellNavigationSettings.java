/*
 * Holds three boolean settings, each true until its setter changes it, exposed through matching
 * getter and setter pairs that store and return the value with no checks or side effects.
 */
package com.jalvovex.grid.navigation;

public class CellNavigationSettings {
	
	private boolean allowTabKey = true;
	private boolean moveToNextRow = true;
	private boolean moveToPrevRow = true;
	
	public void setAllowTabKey(boolean allowTabKey) {
		this.allowTabKey = allowTabKey;
	}
	public boolean isAllowTabKey() {
		return allowTabKey;
	}
	public void setMoveToNextRow(boolean moveToNextRow) {
		this.moveToNextRow = moveToNextRow;
	}
	public boolean isMoveToNextRow() {
		return moveToNextRow;
	}
	public void setMoveToPrevRow(boolean moveToPrevRow) {
		this.moveToPrevRow = moveToPrevRow;
	}
	public boolean isMoveToPrevRow() {
		return moveToPrevRow;
	}

}
