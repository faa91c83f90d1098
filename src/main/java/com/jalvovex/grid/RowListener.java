package com.jalvovex.grid;

import java.util.EventListener;

public interface RowListener extends EventListener 
{
	/**
	 * Takes no arguments, so listeners receive no event data.
	 */
	public abstract void rowsEmpty();
}
