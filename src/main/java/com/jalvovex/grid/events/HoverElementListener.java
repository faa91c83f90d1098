/*
 * Listener receiving a HoverElementEvent for the element under the pointer.
 */
package com.jalvovex.grid.events;

import java.util.EventListener;

public interface HoverElementListener extends EventListener
{
	void hoverElement(HoverElementEvent e);
}
