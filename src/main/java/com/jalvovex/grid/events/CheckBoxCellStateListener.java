/*
 * Callback notified with a CheckBoxCellEvent when a checkbox cell's state changes.
 */
package com.jalvovex.grid.events;

import java.util.EventListener;

public interface CheckBoxCellStateListener extends EventListener
{
	void stateChanged(CheckBoxCellEvent e);
}
