package com.jalvovex.grid.validation;

/** The ways in which a validator can be hooked to the system 
 */
public enum EnValidationType {
	/** 
	 * The validator will perform validation when the row is validated.
	 */	
	RowOnApplyEdit,
	 
	/** 
	 * The validator will perform validation when the cell is validated.
	 */	
	CellOnApplyEdit,
	
	/** 
	 * Validation is triggered programmatically.
	 */
	Programmatic
	
	
}
