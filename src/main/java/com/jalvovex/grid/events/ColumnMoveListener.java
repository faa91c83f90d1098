package com.jalvovex.grid.events;

import java.util.EventListener;

/**
 * The Interface ColumnMoveListener.
 */
public interface ColumnMoveListener extends EventListener
{
	/**
	 * Move start.
	 *
	 * @param event
	 *            the event
	 */
	void moveStart(ColumnEvent event);

	/**
	 * Move end.
	 *
	 * @param event
	 *            the event
	 */
	void moveEnd(ColumnEvent event);
}
