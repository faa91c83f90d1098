package com.jalvovex.grid.events;

import java.util.EventListener;

import org.eclipse.swt.widgets.Event;

/**
 * The Interface EditorKeyListener.
 */
public interface EditorKeyListener extends EventListener
{
	/**
	 * Key down.
	 *
	 * @param event
	 *            the event
	 */
	public void keyDown(Event event);
}
