/*
 * Listener called with a SortEvent when a column is sorted.
 */
package com.jalvovex.grid.events;

import java.util.EventListener;

/**
 * The Interface SortListener.
 */
public interface SortListener extends EventListener
{
	void columnSort(SortEvent e);
}
