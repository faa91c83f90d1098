package com.jalvovex.grid.events;

import java.util.EventListener;

/**
 * The Interface CellClickListener.
 */
public interface CellClickListener extends EventListener
{

	/**
	 * Click.
	 *
	 * @param event
	 *            the event
	 */
	void click(CellEvent event);
}
