/*
 * Listener for mouse presses and releases on a group, given as GroupEvent.
 */
package com.jalvovex.grid.events;

import java.util.EventListener;

public interface GroupMouseListener extends EventListener
{
	void mouseDown(GroupEvent e);

	void mouseUp(GroupEvent e);
}
