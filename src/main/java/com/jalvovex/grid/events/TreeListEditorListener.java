package com.jalvovex.grid.events;

import java.util.EventListener;

/**
 * The Interface TreeListEditorListener.
 */
public interface TreeListEditorListener extends EventListener
{
    /**
     * The Editor has been initialized for edit.
     *
     * @param event the event
     */
    void initialize(EditEvent event);

    /**
     * Before the Editor Edit.
     *
     * @param event the event
     */
    void beforeEdit(BeforeEditEvent event);

    /**
     * After the Editor Edit.
     *
     * @param event the event
     */
    void afterEdit(AfterEditEvent event);
}
