package com.jalvovex.grid.validation;

import com.jalvovex.grid.events.CellValidationEvent;

/**
 * Interface for an object that validates a cell value
 *
 */
public interface CellValidator {
	

	/**
	 * Invoked with the event for each cell value that needs checking.
	 */
	public void validate(CellValidationEvent event);
	
}
