package com.jalvovex.grid.events;

import com.jalvovex.grid.editors.TreeListEditorBase;

import java.util.EventObject;

/**
 * The Class EditEvent.
 */
public class EditEvent extends EventObject
{
    public TreeListEditorBase editor;
    /**
     * Public and mutable: listeners may set cancel, which starts false.
     */
    public boolean cancel = false;

    /**
     * Instantiates a new edits the event.
     *
     * @param editor the editor
     */
    public EditEvent(final TreeListEditorBase editor)
    {
        // The editor is both the event source and a public field.
        super(editor);
        this.editor = editor;
    }

    private static final long serialVersionUID = -565439885032662385L;
}
