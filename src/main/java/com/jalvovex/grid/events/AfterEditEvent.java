package com.jalvovex.grid.events;

import com.jalvovex.grid.editors.TreeListEditorBase;

/**
 * The Class AfterEditEvent.
 */
public class AfterEditEvent extends EditEvent
{
    /**
     * Fixed at construction with no setter, unlike the writable cancel field inherited from
     * EditEvent.
     */
    private boolean canceled = false;

    /**
     * Instantiates a new after edit event.
     *
     * @param editor the editor
     * @param canceled the canceled
     */
    public AfterEditEvent(final TreeListEditorBase editor, final boolean canceled)
    {
        super(editor);
        this.canceled = canceled;
    }

    /**
     * Checks if is canceled.
     *
     * @return true, if is canceled
     */
    public boolean isCanceled()
    {
        return canceled;
    }

	private static final long serialVersionUID = -3844379379096367905L;
}
