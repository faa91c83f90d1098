/*
 * Listener called with a RowExpandEvent when a row is expanded.
 */
package com.jalvovex.grid.events;

import java.util.EventListener;

/**
 * The Interface RowExpandListener.
 */
public interface RowExpandListener extends EventListener
{
    void rowExpand(RowExpandEvent e);
}
