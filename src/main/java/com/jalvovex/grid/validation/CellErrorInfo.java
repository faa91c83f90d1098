/*
 * Pairs a cell with the error text reported for it; both are set once in the constructor and only
 * read afterwards.
 */
package com.jalvovex.grid.validation;

import com.jalvovex.grid.TreeListCell;

public class CellErrorInfo {
	private TreeListCell cell;
	private String errorText;
	
	
	/**
	 * Creates the error information for a cell
	 */
	public CellErrorInfo(TreeListCell cell, String errorText){
		this.cell = cell;
		this.errorText = errorText;
	}


	public String getErrorText() {
		return errorText;
	}


	public TreeListCell getCell() {
		return cell;
	}
	
	
	
}
